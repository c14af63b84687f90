package net.sf.alnorix.gui.editor;

import java.util.EventObject;

/**
 * A modification made through an editor, its source.
 */
public class EditorModificationEvent extends EventObject {

	private final String valuePath;
	private final Object oldValue;
	private final Object newValue;

	/**
	 * @param editor	the modified editor
	 * @param path	the path of the modified value
	 * @param oldVal	the value before the modification
	 * @param newVal	the value after the modification
	 */
	public EditorModificationEvent(ObjectEditor editor, String path, Object oldVal, Object newVal) {
		super(editor);
		valuePath = path;
		oldValue = oldVal;
		newValue = newVal;
	}

	public String getValuePath() {
		return valuePath;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
