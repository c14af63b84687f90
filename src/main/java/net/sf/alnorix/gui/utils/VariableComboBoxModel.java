package net.sf.alnorix.gui.utils;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import net.sf.alnorix.gui.editor.cmp.ComboBoxEditorModel;

/**
 * A combo-box model implementation that allows the data-model to be set at runtime.
 */
public class VariableComboBoxModel extends AbstractListModel implements ComboBoxModel, ComboBoxEditorModel {

    private Object[] availableValues;
    /**
     * This stays within the array after every constructor or setter call. It is -1 only when the
     * values are empty, which means no selection.
     */
    private int selectedIndex;

    /**
     * Build a {@code VariableComboBoxModel} with an initial set of values.
     *
     * @param values an array with the list of values to add into the list
     */
    public VariableComboBoxModel(final Object[] values) {

        if (values == null) {
            throw new IllegalArgumentException("Values cannot be null");
        }
        // A non-empty array lets the default selectedIndex of 0 select the first value.
        if (values.length == 0) {
            throw new IllegalArgumentException("Values cannot be empty");
        }

        // keep a reference to the given data
        availableValues = values;
    }

    public void setAvailableValues(final Object[] values) {

        // This is an identity check: passing the same array again, even with changed contents,
        // does nothing. Use fireAllDataChanged for in-place edits.
        if (values != availableValues) {

            // Null becomes an empty array, which leaves the model with no selection.
            final Object[] newValues = ((values == null) ? (new Object[0]) : values);
            // This must be read before the swap, because it indexes the old array.
            final Object selectedItem = getSelectedItem();

            // save the new data
            availableValues = newValues;

            // look up the previously selected item in the new data (first item if not found)
            final int oldIndex = selectedIndex;
            selectedIndex = getItemIndex(selectedItem);

            // notify the change to every data item
            super.fireContentsChanged(this, 0, Integer.MAX_VALUE);

            if (oldIndex != selectedIndex) {

                // The -1, -1 range is the Swing signal that the selected item changed.
                super.fireContentsChanged(this, -1, -1);
            }
        }
    }

    private int getItemIndex(final Object anItem) {

        int index;

        final int len = availableValues.length;

        if (len == 0) {

            index = -1;
        }
        else {

            // assume that item is in the first list position
            index = 0;

            // A null or missing item falls back to index 0, so only an empty array yields -1.
            if (anItem != null) {

                for (int i=0; i<len; i++) {

                    if (anItem.equals(availableValues[i])) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }

    @Override
    public int getSize() {

        return availableValues.length;
    }

    @Override
    public Object getElementAt(final int index) {

        return availableValues[index];
    }

    @Override
    public void setSelectedItem(final Object anItem) {

        // This is an identity compare, so an equal but distinct item still goes through the
        // lookup.
        if (getSelectedItem() != anItem) {

            final int oldIndex = selectedIndex;
            selectedIndex = getItemIndex(anItem);

            if (oldIndex != selectedIndex) {

                super.fireContentsChanged(this, -1, -1);
            }
        }
    }

    @Override
    public Object getSelectedItem() {

        return ((selectedIndex < 0) ? null : availableValues[selectedIndex]);
    }

    public void fireAllDataChanged() {

        super.fireContentsChanged(this, 0, getSize());
    }
}
