package net.sf.alnorix.gui.editor.access;

import net.sf.alnorix.gui.editor.ModelAccess;

/**
 * This implementation of ModelAccess always returns the same fixed value,
 * whatever the edited object is. The value cannot be changed.
 */
public class FixedModelAccess implements ModelAccess{
	
	private Object value;
	
	/**
	 * Constructor
	 * 
	 * @param fixedValue the fixed model value
	 */
	public FixedModelAccess(Object fixedValue) {
		value = fixedValue;
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#getModelValue(java.lang.Object)
	 */
	public Object getModelValue(Object baseObject) {
		// The argument is ignored; every call returns the same instance given to the constructor.
		return value;
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#setModelValue(java.lang.Object, java.lang.Object)
	 */
	public void setModelValue(Object newModelValue, Object baseObject) {
		throw new UnsupportedOperationException("Setter not available in: " + getClass());
	}
	
	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#canUpdateModel()
	 */
	public boolean canUpdateModel() {
		// This matches setModelValue, which always throws.
		return false;
	}

	public Class<?> getModelClass() {
		// A null value has no class, so null is returned.
		return value == null ? null : value.getClass();
	}

	public Class<?> getEditedObjectClass() {
		// No edited object is needed to produce the value, so no edited class is reported.
		return null;
	}

	public String getFieldPath() {
		// This is a constant pseudo-path, since no property is read.
		return "_value_";
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + '[' + value + ']';
	}

}
