package net.sf.alnorix.gui.editor.access;

import net.sf.alnorix.gui.editor.ModelAccess;
import net.sf.alnorix.utils.Comparison;

/**
 * This implementation of ModelAccess wraps another one,
 * allowing to traverse several objects 
 */
public abstract class ChainableModelAccess implements ModelAccess {

	
	private ModelAccess parent;
	
	/**
	 * Return my parent (wrapped instance)
	 * @return My parent (wrapped instance) or null
	 */
	public ModelAccess getParent() {
		return parent;
	}
	
	/**
	 * Set my parent (wrapped instance), allow chaining
	 * @param newParent My parent (wrapped instance)
	 */
	public void setParent(ModelAccess newParent) {
		parent = newParent;
	}
	
	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#getModelValue(java.lang.Object)
	 */
	public Object getModelValue(Object editedObject) {
		// With no parent the base object is its own value; otherwise each link reads from what its
		// parent yields, so the chain is evaluated from the root outwards.
		return parent == null
			? editedObject
			: parent.getModelValue(editedObject)
			;
	}
	
	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#getEditedObjectClass()
	 */
	public Class<?> getEditedObjectClass() {
		// The edited class comes from the root of the chain; this instance's own class only counts
		// when it has no parent.
		return parent == null
			? getThisEditedObjectClass()
			: parent.getEditedObjectClass()
			;
	}
	
	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#getFieldPath()
	 */
	public String getFieldPath() {
		String thisFieldPath = getThisFieldPath();
		if (parent == null) {
			return thisFieldPath;
		}
		// Empty segments are skipped so no stray dot appears: parent "a" with this "b" gives
		// "a.b", while parent "a" with this "" gives "a".
		if (Comparison.isEmpty(thisFieldPath)) {
			return parent.getFieldPath();
		}
		return parent.getFieldPath() + '.' + thisFieldPath;
	}
	
	/**
	 * This method should be implemented by the sub classes
	 * 
	 * @return The path of this instance
	 */
	public abstract String getThisFieldPath();
	
	/**
	 * This method should be implemented by the sub classes
	 * 
	 * @return The edited object class of this instance (in the case where
	 * no parent instance is set)
	 */
	public abstract Class<?> getThisEditedObjectClass();

	@Override
	public String toString() {
		// The model class may be null (an IndexedModelAccess without an item class), and so may the
		// edited class (a chain on a FixedModelAccess), so "?" is printed instead.
		Class<?> modelClass = getModelClass();
		String modelClassName = modelClass == null ? "?" : modelClass.getSimpleName();
		Class<?> editedClass = getEditedObjectClass();
		String editedClassName = editedClass == null ? "?" : editedClass.getSimpleName();
		return getClass().getSimpleName() + "[path=" + getFieldPath() + ", edited=" + editedClassName + " --> model=" + modelClassName + "]";
	}
	
}
