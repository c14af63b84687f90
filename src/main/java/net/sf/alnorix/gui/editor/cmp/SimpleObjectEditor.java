package net.sf.alnorix.gui.editor.cmp;

/**
 * Base of the editors that show their value in a view component.
 */
public abstract class SimpleObjectEditor extends BaseObjectEditor {

	/** @return the value shown by the view */
	protected abstract Object getViewValue();

	/** Shows a value in the view. */
	protected abstract void setViewValue(Object newViewValue);

	/** @return true when the view exists */
	protected abstract boolean isViewReady();
}
