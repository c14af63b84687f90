/*
 * Checks how VariableComboBoxModel picks its selection: it starts on the first value, keeps the
 * selected item when the new values still contain it, otherwise selects the first new value, and
 * clears the selection for null values.
 */
package net.sf.alnorix.gui.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class VariableComboBoxModelTest {

	@Test
	public void newValuesKeepTheSelectedItemOrSelectTheFirst() {
		VariableComboBoxModel model = new VariableComboBoxModel(new Object[] {"red", "green", "blue"});
		assertEquals("red", model.getSelectedItem());
		model.setSelectedItem("blue");
		model.setAvailableValues(new Object[] {"blue", "white"});
		assertEquals("blue", model.getSelectedItem());
		model.setAvailableValues(new Object[] {"black", "white"});
		assertEquals("black", model.getSelectedItem());
		model.setAvailableValues(null);
		assertNull(model.getSelectedItem());
	}
}
