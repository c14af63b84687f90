package net.sf.alnorix.gui.editor.access;

import java.lang.reflect.Method;

import net.sf.alnorix.utils.ReflectionUtils;

/**
 * This implementation of ModelAccess allows access to a property
 * contained in class attribute using the getXXX and setXXX methods
 * The instance may be wrapping another one allowing dotted attribute names
 */
public class ReflexionModelAccess extends ChainableModelAccess {

	private Class<?> thisEditedObjectClass;
	private Class<?> modelClass;
	
	private String path;
	
	
	private Method getter;
	private Method setter;
	
	/**
	 * Constructor
	 * 
	 * @param fieldName The attribute name
	 * @param enclosingClass The class hosting this attribute
	 */
	public ReflexionModelAccess(String fieldName, Class<?> enclosingClass) {
		this(fieldName, enclosingClass, null);
	}
	
	/**
	 * Constructor
	 * 
	 * @param fieldName the property path (may have several elements)
	 * @param enclosingClass enclosingClass The class hosting the proeprty
	 * @param fieldClass fieldClass The class of the property 
	 */
	public ReflexionModelAccess(String fieldName, Class<?> enclosingClass, Class<?> fieldClass) {
		int lastDotIndex = fieldName.lastIndexOf('.');
		// The split is at the last dot: "a.b.c" builds a parent for "a.b" (itself chained on "a"),
		// and this instance handles "c". A dot at index 0 is not split.
		if (lastDotIndex > 0) {
			ReflexionModelAccess parent = new ReflexionModelAccess(fieldName.substring(0, lastDotIndex), enclosingClass);
			setParent(parent);

			fieldName = fieldName.substring(lastDotIndex + 1);
			// Later segments are resolved against the parent's declared model class, not the
			// runtime class of the value.
			enclosingClass = parent.getModelClass();
		}
		
		// This is the class of the intermediate object. getEditedObjectClass still reports the
		// root class once a parent exists.
		thisEditedObjectClass = enclosingClass;
		this.modelClass = fieldClass;
		this.path = fieldName;
		
		getter = ReflectionUtils.getGetter(enclosingClass, fieldName, fieldClass);
		// This must follow the getter assignment, because the setter lookup uses the getter's
		// return type.
		setupSetter(fieldName, enclosingClass);
	}

	/**
	 * Constructor
	 *  
	 * @param enclosingClass the class containing the property
	 * @param fieldGetter the getter specific for this property
	 */
	public ReflexionModelAccess(Class<?> enclosingClass, Method fieldGetter) {
		if (fieldGetter == null) {
			throw new IllegalArgumentException("Getter cannot be null");
		}
		
		this.thisEditedObjectClass = enclosingClass;
		this.getter = fieldGetter;
		// The path is derived from the getter's name, so it matches what the string constructor
		// would produce.
		this.path = ReflectionUtils.getFieldName(fieldGetter);
		setupSetter(path, enclosingClass);
	}
	
	/**
	 * Initialize the setter for this access object 
	 * 
	 * @param attributeName The attribute name for this access
	 * @param enclosingClass The class hosting the attribute and its accessor methods
	 */
	private void setupSetter(String attributeName, Class<?> enclosingClass) {
		// The setter must accept the getter's return type. When none is found it stays null, and
		// the property is read-only.
		setter = ReflectionUtils.getSetter(enclosingClass, attributeName, getter.getReturnType(), false);
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#getModelValue(java.lang.Object)
	 */
	public Object getModelValue(Object baseObject) {
		
		// Get the object hosting the property
		Object editedObject = super.getModelValue(baseObject);
		if (editedObject == null) {
			// A null host anywhere along the chain reads as null rather than failing; writing
			// throws instead.
			return null;
		}
		
		// Apply getter method
		try {
			return getter.invoke(editedObject, (Object[])null);
		} catch (Exception e) {
			throw new IllegalStateException("Unable to invoke getter " + getter + " on object " + editedObject, e);
		}
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#setModelValue(java.lang.Object, java.lang.Object)
	 */
	public void setModelValue(Object newModelValue, Object baseObject) {
		
		// Check object and setter are available
		Object editedObject = super.getModelValue(baseObject);
		if (editedObject == null) {
			throw new NullPointerException("Unable to set value on null object");
		}
		if (setter == null) {
			throw new IllegalStateException("Setter is null cannot set value '" + newModelValue + "' on object " + editedObject);
		}
		
		// Apply setter method
		try {
			setter.invoke(editedObject, newModelValue);
		} catch (Exception e) {
			throw new IllegalStateException("Unable to invoke setter " + setter + " with value '" + newModelValue + "' on object " + editedObject, e);
		}
	}
	
	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#canUpdateModel()
	 */
	public boolean canUpdateModel() {
		return setter != null;
	}

	// TODO It should be possible to call super when it is not null
	@Override
	public Class<?> getThisEditedObjectClass() {
		return thisEditedObjectClass;
	}

	public Class<?> getModelClass() {
		// An explicit field class passed to the constructor overrides the getter's declared return
		// type.
		return modelClass == null ? getter.getReturnType() : modelClass;
	}
	
	@Override
	public String getThisFieldPath() {
		return path;
	}
}
