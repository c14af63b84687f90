package net.sf.alnorix.gui.editor.cmp;

import javax.swing.ComboBoxModel;

/**
 * The model of a combo-box used by an editor.
 */
public interface ComboBoxEditorModel extends ComboBoxModel {
}
