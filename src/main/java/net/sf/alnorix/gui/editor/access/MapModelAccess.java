package net.sf.alnorix.gui.editor.access;

import java.util.Map;

/**
 * This implementation of ModelAccess allows access to a property
 * contained in a Map using the get() and put() methods
 */
public class MapModelAccess extends ChainableModelAccess {

	private String key;
	private Class<?> modelClass;
	
	/**
	 * Constructor
	 * 
	 * @param fieldName The map key
	 */
	public MapModelAccess(String fieldName) {
		// Object.class means values of any type.
		this(fieldName, Object.class);
	}
	
	/**
	 * Constructor
	 * 
	 * @param fieldName The map key
	 * @param mapValueClass The class of the values contained by the map
	 */
	public MapModelAccess(String fieldName, Class<?> mapValueClass) {
		key = fieldName;
		modelClass = mapValueClass;
	}
	
	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#getModelValue(java.lang.Object)
	 */
	public Object getModelValue(Object baseObject) {
		
		// Get the map
		Object editedObject = super.getModelValue(baseObject);
		// Reading through a null map yields null, while setModelValue throws instead.
		if (editedObject == null) {
			return null;
		}
		
		// Read the value for the key
		return ((Map<?, ?>) editedObject).get(key);
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#setModelValue(java.lang.Object, java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	public void setModelValue(Object newModelValue, Object baseObject) {
		
		// Get the map
		Object editedObject = super.getModelValue(baseObject);
		// The host must be a Map; any other object fails with ClassCastException on the put below.
		if (editedObject == null) {
			throw new NullPointerException("Unable to set value on null object");
		}
		
		// Store the value for the key
        ((Map)editedObject).put(key, newModelValue);
	}
	
	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#canUpdateModel()
	 */
	public boolean canUpdateModel() {
		return true;
	}

	// TODO It should be possible to call super when it is not null
	@Override
	public Class<?> getThisEditedObjectClass() {
		// This is used only when no parent is set; otherwise the root of the chain decides.
		return Map.class;
	}

	public Class<?> getModelClass() {
		return modelClass;
	}
	
	@Override
	public String getThisFieldPath() {
		// The key becomes the path segment: parent "settings" with key "color" gives
		// "settings.color".
		return key;
	}
}
