/*
 * Contract for objects whose pending edits can be committed or rolled back.
 */
package net.sf.alnorix.gui.editor;

public interface CommitableObject {
	public void commitChanges();
	public void rollbackChanges();
}
