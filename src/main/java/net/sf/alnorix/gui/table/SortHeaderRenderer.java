package net.sf.alnorix.gui.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer drawing the cell as the table header's default renderer does, with the sort
 * direction of its column and, when several columns are sorted, the column's sort rank.
 */
public class SortHeaderRenderer implements TableCellRenderer {

	private SortModel sortModel;
	private final int modelColumn;

	/**
	 * @param model	the sort model (may be null)
	 * @param column	the model index of the column
	 */
	public SortHeaderRenderer(SortModel model, int column) {
		sortModel = model;
		modelColumn = column;
	}

	/**
	 * @param model	the sort model (may be null)
	 */
	public void setSortModel(SortModel model) {
		sortModel = model;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component cmp = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (sortModel != null && cmp instanceof JLabel) {
			JLabel label = (JLabel) cmp;
			int direction = sortModel.getSortDirection(modelColumn);
			if (direction == SortModel.SORT_NORMAL) {
				label.setIcon(UIManager.getIcon("Table.ascendingSortIcon"));
			} else if (direction == SortModel.SORT_REVERSE) {
				label.setIcon(UIManager.getIcon("Table.descendingSortIcon"));
			}
			if (direction != SortModel.NO_SORT && sortModel.getNumberOfSortedColumns() > 1) {
				label.setText(label.getText() + " (" + (sortModel.getSortIndex(modelColumn) + 1) + ")");
			}
		}
		return cmp;
	}
}
