package net.sf.alnorix.gui.editor;

import java.util.EventListener;

/**
 * Listens to the modifications made through an editor.
 */
public interface EditorModificationListener extends EventListener {

	/** Called when the editor changed its value. */
	void editorModified(EditorModificationEvent e);
}
