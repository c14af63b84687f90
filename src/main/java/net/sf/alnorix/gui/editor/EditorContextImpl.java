package net.sf.alnorix.gui.editor;

import net.sf.alnorix.setting.Settings;

/**
 * Edits a sub-object in an edition dialog of its own, with the editor of {@link EditorFactory}.
 */
public class EditorContextImpl implements EditorContext {

	private final Settings settings;
	/** The editor of the edition dialog this context belongs to. */
	private final ObjectEditor rootEditor;

	/**
	 * @param setts	the settings of the dialogs
	 * @param root	the editor of the edition dialog
	 */
	public EditorContextImpl(Settings setts, ObjectEditor root) {
		settings = setts;
		rootEditor = root;
	}

	/** No inline edition; otherwise true when the factory has an editor for the class. */
	public boolean canEditInContext(boolean inline, Class<?> objectClass, ObjectEditor caller) {
		return !inline && objectClass != null && EditorFactory.getInstance().hasEditor(objectClass);
	}

	/** Opens an edition dialog on the object and refreshes the caller when it closes with Ok. */
	public void editInContext(Object object, Class<?> objectClass, ObjectEditor caller) {
		SimpleObjectEditionController controller = new SimpleObjectEditionController(objectClass.getSimpleName(), settings, object);
		controller.showDialog(caller.getEditorComponent());
		if (controller.wasClosedWithOK()) {
			caller.updateView();
		}
	}
}
