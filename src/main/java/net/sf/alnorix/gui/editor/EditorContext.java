package net.sf.alnorix.gui.editor;

/**
 * Lets an editor edit the objects it holds, such as the items of a list.
 */
public interface EditorContext {

	/**
	 * @param inline	true to edit inside the caller's component
	 * @param objectClass	the class of the objects to edit (may be null)
	 * @param caller	the editor asking
	 * @return true when objects of that class can be edited
	 */
	boolean canEditInContext(boolean inline, Class<?> objectClass, ObjectEditor caller);

	/**
	 * Edits an object for the caller.
	 * 
	 * @param object	the object to edit
	 * @param objectClass	its class
	 * @param caller	the editor asking
	 */
	void editInContext(Object object, Class<?> objectClass, ObjectEditor caller);
}
