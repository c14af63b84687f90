package net.sf.alnorix.gui.editor.cmp;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.sf.alnorix.gui.editor.EditorModificationEvent;
import net.sf.alnorix.gui.editor.EditorModificationListener;
import net.sf.alnorix.gui.editor.ModelAccess;

/**
 * Keeps the modification listeners of an editor and tells them of the changes of its list model.
 */
public class EditorModificationSupport {

	private final BaseObjectEditor editor;
	private final List<EditorModificationListener> listeners = new ArrayList<EditorModificationListener>();
	private boolean eventsEnabled = true;
	private final ListDataListener listModelListener = new ListDataListener() {
		public void intervalAdded(ListDataEvent e) {
			fireEditorModified();
		}

		public void intervalRemoved(ListDataEvent e) {
			fireEditorModified();
		}

		public void contentsChanged(ListDataEvent e) {
			fireEditorModified();
		}
	};

	/**
	 * @param modifiedEditor	the editor whose modifications are told
	 */
	public EditorModificationSupport(BaseObjectEditor modifiedEditor) {
		editor = modifiedEditor;
	}

	public void addEditorModificationListener(EditorModificationListener l) {
		listeners.add(l);
	}

	public void removeEditorModificationListener(EditorModificationListener l) {
		listeners.remove(l);
	}

	/** Turns the events on or off. */
	public void setEnableEvents(boolean enabled) {
		eventsEnabled = enabled;
	}

	/** @return the listener that turns the changes of a list model into modification events */
	public ListDataListener getListenerForListModel() {
		return listModelListener;
	}

	private void fireEditorModified() {
		if (eventsEnabled && !listeners.isEmpty()) {
			ModelAccess access = editor.getModelAccess();
			EditorModificationEvent event = new EditorModificationEvent(editor, access.getFieldPath(), null, access.getModelValue(editor.getEditedObject()));
			for (EditorModificationListener l : new ArrayList<EditorModificationListener>(listeners)) {
				l.editorModified(event);
			}
		}
	}
}
