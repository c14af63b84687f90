package net.sf.alnorix.gui.utils;

import java.util.List;

/**
 * A general interface for any GUI component used to maintain a single or multiple selection.
 */
public interface ObjectSelector {
    
    /**
     * Obtain the unique identifier for this object control.  This is useful when the app
     * must maintain multiple components.
     *
     * @return the identifier of the GUI element
     */
    public String getId();
    
    /**
     * Get the user selected object.
     *
     * @return the currently selected object
     */
    public Object getSelectedObject();
    
    /**
     * Clear the selected object.
     */
    public void clearSelection();
    
    /**
     * Select a default item (if any is available).
     */
    public void selectDefaultItem();
    
    /**
     * Verify if this object allows multiple selected objects.
     *
     * @return <i>true</i> if multiple selection is allowed; <i>false</i> otherwise
     */
    public boolean isMultiSelectionEnabled();
    
    /**
     * Compute the number of selected objects.  If no items were selected, return 0.
     *
     * @return the number of selected objects (&gt;= 0)
     */
    public int getSelectedObjectCount();
    
    /**
     * Obtain a list with the selected objects.
     *
     * @return the current selection.
     * @see #getSelectedObject()
     */
    public List<?> getSelectedObjects();
    
    /**
     * Check if the given objects can be selected.  The control might allow or disallow object selection based
     * on the current state.  The method allows to verify such state before attempting the actual change.
     *
     * @param objects a list with the objects to check
     * @return {@code true} if the objects can be selected, {@code false} otherwise
     */
    public boolean canSelectObjects(final List<?> objects);
    
    /**
     * Set the selected objects.
     *
     * @param objects a list with the objects values to select.
     * @see #isMultiSelectionEnabled()
     */
    public void selectObjects(final List<?> objects);
    
    /**
     * Register the given listener to track object selection.
     *
     * @param listener the new listener
     */
    public void addObjectSelectionListener(final ObjectSelectionListener listener);
    
    /**
     * Unregister the given listener if previously registered.
     *
     * @param listener the object to remove
     */
    public void removeObjectSelectionListener(final ObjectSelectionListener listener);
}
