package net.sf.alnorix.gui.editor;

/**
 * Container editor that is able to refer to other <code>ObjectEditor</code>'s
 * 
 * @see net.sf.alnorix.gui.editor.ObjectEditor
 */
public interface ObjectEditorContainer extends ObjectEditor {

	/**
	 * Get the number of children
	 */
	public int getChildEditorCount();

	/**
	 * Get a child editor by name
	 * 
	 * @param name
	 * @see net.sf.alnorix.gui.editor.ObjectEditor#getName()
	 */
	public ObjectEditor getChildEditor(String name);

	/**
	 * Get a child editor by index
	 * 
	 * @param index
	 */
	public ObjectEditor getChildEditorAt(int index);

	/**
	 * Add a child editor
	 * 
	 * @param editor
	 */
	public void addChildEditor(ObjectEditor editor);

	/**
	 * Remove a child editor
	 * 
	 * @param editor
	 */
	public void removeChildEditor(ObjectEditor editor);

	/**
	 * Call this when the contents of one or more of this container editor's children have modified (or
	 * unmodified).
	 * 
	 * @param modified
	 *            whether the content has been modified (or unmodified) after the last call to <code>save</code>
	 * @param editor
	 *            the child editor whose content changed
	 */
	public void childModified(boolean modified, ObjectEditor editor);

}
