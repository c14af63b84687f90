package net.sf.alnorix.gui.editor;

/**
 * Reads and writes the value that an editor shows from the edited object.
 */
public interface ModelAccess {

	/** @return the model value read from the edited object */
	Object getModelValue(Object editedObject);

	/** Writes the model value into the edited object. */
	void setModelValue(Object newModelValue, Object editedObject);

	/** @return the class of the edited object */
	Class<?> getEditedObjectClass();

	/** @return the class of the model value */
	Class<?> getModelClass();

	/** @return true when setModelValue can change the model */
	boolean canUpdateModel();

	/** @return the path of the value from the edited object, such as "a.b.c" */
	String getFieldPath();
}
