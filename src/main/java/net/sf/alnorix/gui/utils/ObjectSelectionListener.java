package net.sf.alnorix.gui.utils;

/**
 * Listens to the selection changes of an {@link ObjectSelector}.
 */
public interface ObjectSelectionListener {

	/**
	 * Called when the selection of the selector changed.
	 * 
	 * @param selector	the selector whose selection changed
	 */
	void objectSelectionChanged(ObjectSelector selector);
}
