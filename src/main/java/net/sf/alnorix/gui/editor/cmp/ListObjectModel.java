/*
 * Presents the items of an editor's edited object, reached through an indexed model access, as a
 * Swing list model. Every size, element and change call reads the editor's current edited object
 * through that access, which is built on first use and cached until the editor changes. Each
 * change first updates the underlying items, then fires the matching list event so attached views
 * refresh. An editor must be set before any item call.
 */
package net.sf.alnorix.gui.editor.cmp;

import javax.swing.AbstractListModel;

import net.sf.alnorix.gui.editor.ModelAccess;
import net.sf.alnorix.gui.editor.access.IndexedModelAccess;
import net.sf.alnorix.utils.Comparison;

public class ListObjectModel extends AbstractListModel {
	/** The editor linked to this model */
	private BaseObjectEditor editor;
	/** The access used to access the collection or array items */
	private IndexedModelAccess indexedAccess;

	public ListObjectModel() {
	}

	public ListObjectModel(BaseObjectEditor newEditor) {
		this.setEditor(newEditor);
	}

	public BaseObjectEditor getEditor() {
		return editor;
	}

	public void setEditor(BaseObjectEditor newEditor) {
		// Moves the editor's list-data listener from the old editor to the new one, so only the
		// current editor hears change events.
		if (editor != null)
			this.removeListDataListener(editor.getEditorModificationSupport().getListenerForListModel());
		
		editor = newEditor;
		// Clearing the cached access forces it to be rebuilt from the new editor's model access.
		indexedAccess = null;
		
		if (editor != null)
			this.addListDataListener(editor.getEditorModificationSupport().getListenerForListModel());
	}
	
	protected IndexedModelAccess getIndexedAccess() {
		if (indexedAccess == null) {
			ModelAccess access = editor.getModelAccess();
			// Reuses the editor's access when it is already indexed, otherwise wraps it.
			if (access instanceof IndexedModelAccess)
				indexedAccess = (IndexedModelAccess) access;
			else
				indexedAccess = new IndexedModelAccess(access);
		}
		return indexedAccess;
	}
	
	public Class<?> getItemClass() {
		return getIndexedAccess().getModelClass();
	}

	public int getSize() {
		return getIndexedAccess().getItemCount(editor.getEditedObject());
	}

	public Object getElementAt(int index) {
		return getIndexedAccess().getItem(editor.getEditedObject(), index);
	}

	public boolean canAddItem() {
		return getIndexedAccess().canAddItem();
	}

	public void addItem(int index) {
		addItem(index, null);
	}

	public void addItem(int index, Object objectToAdd) {
		getIndexedAccess().addItem(editor.getEditedObject(), index, objectToAdd);
		this.fireIntervalAdded(this, index, index);
	}

	public boolean canRemoveItem() {
		return getIndexedAccess().canRemoveItem();
	}
	public void removeItem(int index) {
		getIndexedAccess().removeItem(editor.getEditedObject(), index);
		this.fireIntervalRemoved(this, index, index);
	}
	public boolean canSwitchItems() {
		return getIndexedAccess().canSwitchItem();
	}
	public void switchItems(int index1, int index2) {
		getIndexedAccess().switchItems(editor.getEditedObject(), index1, index2);
		this.fireContentsChanged(this, index1, index2);
	}

	public void fireDataChanged() {
		// Marks every row, 0 to size minus one, as changed.
		this.fireContentsChanged(this, 0, getSize() - 1);
	}

	/**
	 * Linear scan with Comparison.equals; returns -1 when nothing matches.
	 */
	public int indexOf(Object obj) {
		int len = getSize();
		for (int i=0; i<len; i++) {
			if (Comparison.equals(obj, getElementAt(i)))
				return i;
		}
		return -1;
	}
}
