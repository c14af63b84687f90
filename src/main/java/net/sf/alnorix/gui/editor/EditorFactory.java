package net.sf.alnorix.gui.editor;

import java.util.List;

import net.sf.alnorix.gui.editor.access.BasicModelAccess;
import net.sf.alnorix.gui.editor.cmp.ListObjectEditor;

/**
 * Maps classes to their standard editor: a list gets a {@link ListObjectEditor}.
 */
public class EditorFactory {

	private static final EditorFactory INSTANCE = new EditorFactory();

	public static EditorFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * @param cls	the class of the objects to edit
	 * @return true when {@link #createEditor(Class)} has an editor for the class
	 */
	public boolean hasEditor(Class<?> cls) {
		return List.class.isAssignableFrom(cls);
	}

	/**
	 * @param cls	the class of the objects to edit
	 * @return a new editor whose model is the edited object itself
	 * @throws IllegalArgumentException when there is no editor for the class
	 */
	public ObjectEditor createEditor(Class<?> cls) {
		if (hasEditor(cls)) {
			ListObjectEditor editor = new ListObjectEditor();
			editor.setModelAccess(new BasicModelAccess(cls));
			return editor;
		}
		throw new IllegalArgumentException("No editor for " + cls.getName());
	}
}
