/*
 * Exercises SortModel as a sorting view over a four-row fruit table, driving it through header
 * clicks, direct calls, changes to the underlying DefaultTableModel, a settings file, the header
 * renderer and the header popup. JUnit builds a fresh instance for each test, so the data, model
 * and JTable fields start unsorted every time. The JTable is built on the SortModel, so its header
 * and renderer see the sorted view, and column() reads results back from that view row by row.
 */
package net.sf.alnorix.gui.table;

import static net.sf.alnorix.gui.SwingTestSupport.onEdt;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import net.sf.alnorix.setting.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SortModelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final DefaultTableModel data = new DefaultTableModel(new Object[][] {
			{"pear", Boolean.FALSE, 3},
			{"Apple", null, 1},
			{"banana", Boolean.TRUE, null},
			{"apple", Boolean.TRUE, 2}},
			new Object[] {"Name", "Ripe", "Count"}) {
		// The declared classes let the sorter choose a comparator per column; the tests below
		// expect nulls first for Ripe and Count.
		@Override
		public Class<?> getColumnClass(int column) {
			return new Class<?>[] {String.class, Boolean.class, Integer.class}[column];
		}
	};
	private final SortModel model = new SortModel(data);
	private final JTable table = new JTable(model);

	private List<Object> column(int column) {
		List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < model.getRowCount(); row++) {
			values.add(model.getValueAt(row, column));
		}
		return values;
	}

	private List<Object> list(Object... values) {
		List<Object> list = new ArrayList<Object>();
		for (Object v : values) {
			list.add(v);
		}
		return list;
	}

	/**
	 * Sends a synthetic left click 5 pixels inside the column's header rectangle on the event
	 * thread; modifiers adds SHIFT or CTRL to the button mask.
	 */
	private void clickHeader(int column, int modifiers) throws Exception {
		JTableHeader header = table.getTableHeader();
		onEdt(() -> {
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK | modifiers,
					header.getHeaderRect(column).x + 5, 5, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	@Test
	public void headerClicksSortReverseAddAndRemoveColumns() throws Exception {
		model.registerToTableColumns(table);
		clickHeader(0, 0);
		// Names sort ignoring case, so apple and Apple sit together ahead of banana; a second
		// click on the same header gives the exact reverse.
		assertEquals(list("apple", "Apple", "banana", "pear"), column(0));
		clickHeader(0, 0);
		assertEquals(list("pear", "banana", "Apple", "apple"), column(0));
		clickHeader(1, InputEvent.SHIFT_MASK);
		assertArrayEquals(new int[] {-1, 1}, model.getSortColumnIndexes());
		clickHeader(0, InputEvent.CTRL_MASK);
		assertArrayEquals(new int[] {1}, model.getSortColumnIndexes());
	}

	@Test
	public void columnsSortWithTheirClassComparator() {
		model.setSortColumn(1);
		assertEquals(list(null, true, true, false), column(1));
		model.setSortColumn(2);
		assertEquals(list(null, 1, 2, 3), column(2));
		// Expected order traced from the data: pear (false) first, then the two true rows by name
		// with apple before banana, and Apple, whose Ripe is null, last.
		model.setSortColumnIndexes(new int[] {-2, 0});
		assertEquals(list("pear", "apple", "banana", "Apple"), column(0));
	}

	@Test
	public void changesOfTheChainedModelKeepTheOrder() {
		List<TableModelEvent> events = new ArrayList<TableModelEvent>();
		model.setSortColumn(0);
		// The listener is added after the initial sort, so events.get(0) is the event of the first
		// data change.
		model.addTableModelListener(events::add);

		data.addRow(new Object[] {"avocado", Boolean.TRUE, 5});
		assertEquals(list("apple", "Apple", "avocado", "banana", "pear"), column(0));
		assertEquals(2, events.get(0).getFirstRow());
		assertEquals(TableModelEvent.INSERT, events.get(0).getType());

		// Model row 1 (Apple) becomes cherry and moves from view row 1 to view row 3, so the
		// update event spans rows 1 to 3.
		data.setValueAt("cherry", 1, 0);
		assertEquals(list("apple", "avocado", "banana", "cherry", "pear"), column(0));
		assertEquals(1, events.get(1).getFirstRow());
		assertEquals(3, events.get(1).getLastRow());

		// Model row 0 is pear, shown last at view row 4; afterwards model row 2 holds apple, which
		// is shown first, hence getRow(2) is 0.
		data.removeRow(0);
		assertEquals(list("apple", "avocado", "banana", "cherry"), column(0));
		assertEquals(4, events.get(2).getFirstRow());
		assertEquals(TableModelEvent.DELETE, events.get(2).getType());
		assertEquals(0, model.getRow(2));
	}

	@Test
	public void sortIsSavedAndRestoredFromSettings() throws Exception {
		File file = folder.newFile();
		model.useSettings(new Settings(file), "fruits");
		model.setSortColumn(2);
		// Adding the same column twice reverses it instead of listing it twice, and each change is
		// written to the file at once, as a fresh Settings reading it shows.
		model.addSortColumn(0);
		model.addSortColumn(0);
		assertArrayEquals(new int[] {2, -1}, new Settings(file).getIntArrayProperty("ui.table.fruits.sort", null));

		SortModel restored = new SortModel(data);
		restored.useSettings(new Settings(file), "fruits");
		assertArrayEquals(new int[] {2, -1}, restored.getSortColumnIndexes());
		assertEquals(SortModel.SORT_REVERSE, restored.getSortDirection(0));

		restored.resetSorting();
		assertNull(new Settings(file).getIntArrayProperty("ui.table.fruits.sort", null));
	}

	private JLabel header(int column) throws Exception {
		return onEdt(() -> {
			Component c = table.getColumnModel().getColumn(column).getHeaderRenderer()
					.getTableCellRendererComponent(table, model.getColumnName(column), false, false, -1, column);
			return (JLabel) c;
		});
	}

	@Test
	public void headerShowsDirectionAndRank() throws Exception {
		model.registerToTableColumns(table);
		model.setSortColumn(0);
		assertEquals("Name", header(0).getText());
		assertNotNull(header(0).getIcon());
		assertNull(header(1).getIcon());
		model.addSortColumn(2);
		// The repeated add reverses Count, so its icon differs from the ascending Name icon, and
		// as the second sort key it shows its rank in the text.
		model.addSortColumn(2);
		assertEquals("Count (2)", header(2).getText());
		assertNotEquals(header(0).getIcon(), header(2).getIcon());
	}

	private List<String> popup(int column) throws Exception {
		JPopupMenu menu = new JPopupMenu();
		JTableHeader h = table.getTableHeader();
		model.addDefaultPopupMenuItems(menu, h, new MouseEvent(h, MouseEvent.MOUSE_PRESSED, 0, 0, h.getHeaderRect(column).x + 5, 5, 1, true));
		List<String> items = new ArrayList<String>();
		for (Component c : menu.getComponents()) {
			items.add(((JMenuItem) c).getText());
		}
		return items;
	}

	@Test
	public void popupOffersTheItemsOfTheSortState() throws Exception {
		assertEquals(list("Sort This Column"), popup(1));
		model.setSortColumn(0);
		assertEquals(list("Invert Sort Order", "Clear Sort"), popup(0));
		assertEquals(list("Sort This Column", "Add Column To Sort", "Clear Sort"), popup(1));
		model.addSortColumn(1);
		assertEquals(list("Sort This Column", "Invert Sort Order", "Clear Sort"), popup(1));
		// With a zero-width header, the rectangle of the nonexistent column 3 starts at x 0 and
		// the click would hit Name; sizing the header to all columns puts the click past the last
		// one, where only Clear Sort is offered.
		table.getTableHeader().setSize(table.getColumnModel().getTotalColumnWidth(), 20);
		assertEquals(list("Clear Sort"), popup(3));
	}
}
