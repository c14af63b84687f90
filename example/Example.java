/*
 * Shows a frame with a sortable fruit table, a button opening an edition dialog on a basket's item
 * list, and a button running a counting action. main builds the settings and a two-item basket,
 * then leaves building the frame to the event dispatch thread. One Settings instance is shared by
 * the sort model, the dialog and the action.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import net.sf.alnorix.gui.asynch.AsynchStatusProviderImpl;
import net.sf.alnorix.gui.editor.SimpleObjectEditionController;
import net.sf.alnorix.gui.editor.access.IndexedModelAccess;
import net.sf.alnorix.gui.editor.cmp.ListObjectEditor;
import net.sf.alnorix.gui.table.SortModel;
import net.sf.alnorix.setting.Settings;

/**
 * A short example of the library: a sortable table, an object edition dialog with a list editor
 * and an asynchronous action with its status dialog.
 */
public class Example {

	/** An item of the basket; Add in the list editor creates one with its no-argument constructor. */
	public static class Item {
		/**
		 * Shared by all items and raised only by the no-argument constructor, so the first item
		 * made that way is "Item 1", whatever the named items are.
		 */
		private static int count;
		private final String name;

		public Item() {
			this("Item " + (++count));
		}

		Item(String itemName) {
			name = itemName;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** The object edited in the edition dialog. */
	public static class Basket {
		private final List<Item> items = new ArrayList<Item>();

		public List<Item> getItems() {
			return items;
		}
	}

	/** An action that counts to five, shown by the status dialog. */
	static class CountingAction extends AsynchStatusProviderImpl {
		CountingAction(Settings settings) {
			super(settings);
		}

		@Override
		protected void doExecute(Component parent, Object parameters) throws Exception {
			// Checking the status before each step lets the loop stop early once it is no longer
			// RUNNING. A full run takes five 600 ms pauses, about three seconds, and the final
			// message is set either way.
			for (int i = 1; i <= 5 && getStatus() == ActionStatus.RUNNING; i++) {
				setActionMessage("Counting " + i + " of 5");
				Thread.sleep(600);
			}
			setActionMessage("Counted to five.");
		}
	}

	public static void main(String[] args) {
		// Settings reads this file when it exists, so values stored by an earlier run are read
		// back.
		final Settings settings = new Settings(new File(System.getProperty("java.io.tmpdir"), "swing-gui-library-example.properties"));
		final Basket basket = new Basket();
		basket.getItems().add(new Item("Apples"));
		basket.getItems().add(new Item("Bread"));
		// Swing components must be created on the event dispatch thread.
		SwingUtilities.invokeLater(() -> show(settings, basket));
	}

	private static void show(final Settings settings, final Basket basket) {
		final JFrame frame = new JFrame("Swing GUI library example");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		DefaultTableModel fruits = new DefaultTableModel(new Object[][] {
				{"Pear", Boolean.FALSE, 3}, {"Apple", Boolean.TRUE, 12}, {"Banana", Boolean.TRUE, 6}, {"Cherry", Boolean.FALSE, 40}},
				new Object[] {"Fruit", "Ripe", "Count"}) {
			@Override
			public Class<?> getColumnClass(int column) {
				// Declaring Boolean and Integer lets JTable show the Ripe column as check boxes
				// and the Count column as numbers.
				return new Class<?>[] {String.class, Boolean.class, Integer.class}[column];
			}
		};
		SortModel sortModel = new SortModel(fruits);
		JTable table = new JTable(sortModel);
		sortModel.registerToTableColumns(table);
		sortModel.useSettings(settings, "fruits");

		JButton edit = new JButton("Edit basket...");
		edit.addActionListener(e -> {
			// A new editor and controller are made on each click, but every dialog is given the
			// same basket object.
			ListObjectEditor editor = new ListObjectEditor();
			editor.setModelAccess(new IndexedModelAccess("items", Basket.class, Item.class));
			SimpleObjectEditionController controller = new SimpleObjectEditionController("basket", settings, basket);
			controller.setEditor(editor);
			controller.showDialog(frame, "Basket");
		});

		JButton run = new JButton("Run action...");
		run.addActionListener(e -> {
			try {
				// A new action is made on each click, with no parameters; any exception it throws
				// is only printed.
				new CountingAction(settings).execute(frame, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});

		JPanel buttons = new JPanel();
		buttons.add(edit);
		buttons.add(run);
		frame.add(new JScrollPane(table), BorderLayout.CENTER);
		frame.add(buttons, BorderLayout.SOUTH);
		frame.setSize(460, 260);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
