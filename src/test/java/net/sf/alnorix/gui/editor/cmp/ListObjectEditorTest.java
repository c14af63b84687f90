/*
 * Tests ListObjectEditor on a Basket's items shown in a JFrame. show builds the editor on the
 * event thread with an IndexedModelAccess over "items", an optional PolymorphicObjectFactory and a
 * listener that collects EditorModificationEvents; close disposes the frame after each test and
 * between two showings in one test. Covered are the toolbar actions and their enabling, selection
 * listeners, the change events of updateView, the editable property, and items made by a factory
 * with one or two types.
 */
package net.sf.alnorix.gui.editor.cmp;

import static net.sf.alnorix.gui.SwingTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToolBar;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.sf.alnorix.gui.editor.EditorModificationEvent;
import net.sf.alnorix.gui.editor.ObjectEditor;
import net.sf.alnorix.gui.editor.access.IndexedModelAccess;

import org.junit.After;
import org.junit.Test;

public class ListObjectEditorTest {

	/**
	 * Without a factory, Add makes an Item through the public no-argument constructor, named
	 * "new".
	 */
	public static class Item {
		String name = "new";

		public Item() {
		}

		Item(String itemName) {
			name = itemName;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public static class Basket {
		private final List<Item> items = new ArrayList<Item>(Arrays.asList(new Item("a"), new Item("b"), new Item("c")));

		public List<Item> getItems() {
			return items;
		}
	}

	private final Basket basket = new Basket();
	private final List<EditorModificationEvent> events = new ArrayList<EditorModificationEvent>();
	private JFrame frame;
	private ListObjectEditor editor;
	private JComponent pane;
	private JList list;

	/** Shows an editor of the basket's items in a window. */
	private void show(PolymorphicObjectFactory factory) throws Exception {
		frame = onEdt(() -> {
			editor = new ListObjectEditor();
			editor.setModelAccess(new IndexedModelAccess("items", Basket.class, Item.class));
			editor.setObjectFactory(factory);
			editor.edit(basket);
			// The listener is added after edit(basket), so the events collected come only from
			// toolbar actions.
			editor.addEditorModificationListener(events::add);
			pane = editor.getEditorComponent();
			list = editor.getListComponent();
			JFrame f = new JFrame();
			f.add(pane);
			f.pack();
			f.setVisible(true);
			return f;
		});
	}

	@After
	public void close() throws Exception {
		onEdt(() -> { frame.dispose(); return null; });
	}

	private String names() {
		return basket.getItems().toString();
	}

	private void select(int index) throws Exception {
		onEdt(() -> { list.setSelectedIndex(index); return null; });
	}

	@Test
	public void toolbarActionsEditTheListAndFireEvents() throws Exception {
		show(null);
		assertEquals("items", find(pane, JLabel.class).getText());
		assertNotNull(find(pane, JToolBar.class));
		assertNull(button(pane, "View"));
		assertEquals(3, list.getModel().getSize());

		// With no selection Add appends; with row 1 selected the new item goes in at index 1,
		// before "b".
		click(pane, "Add");
		assertEquals("[a, b, c, new]", names());
		select(1);
		click(pane, "Add");
		assertEquals("[a, new, b, c, new]", names());
		select(1);
		click(pane, "Remove");
		assertEquals("[a, b, c, new]", names());
		select(1);
		// Moving keeps the moved item selected: "b" goes to row 2, and two Move up clicks take it
		// to row 0, where Move up is disabled.
		click(pane, "Move down");
		assertEquals("[a, c, b, new]", names());
		assertEquals(2, list.getSelectedIndex());
		click(pane, "Move up");
		click(pane, "Move up");
		assertEquals("[b, a, c, new]", names());
		assertEquals(0, list.getSelectedIndex());
		assertFalse(button(pane, "Move up").isEnabled());

		// Six events: two adds, one remove and three moves, each with path "items", the list
		// itself as new value and the editor as source.
		assertEquals(6, events.size());
		assertEquals("items", events.get(0).getValuePath());
		assertSame(basket.getItems(), events.get(0).getNewValue());
		assertSame(editor, events.get(0).getSource());
	}

	@Test
	public void selectionListenersHearChanges() throws Exception {
		show(null);
		List<Object> heard = new ArrayList<Object>();
		editor.addObjectSelectionListener(selector -> heard.add(selector.getSelectedObject()));
		// Selecting the same row twice is heard once, and clearSelection is heard as null.
		select(2);
		select(2);
		onEdt(() -> { editor.clearSelection(); return null; });
		assertEquals(Arrays.asList(basket.getItems().get(2), null), heard);
		assertTrue(editor.canSelectObjects(Arrays.asList(basket.getItems().get(1))));
		// Item keeps the identity equals of Object, so a new Item named "z" is not in the list and
		// cannot be selected.
		assertFalse(editor.canSelectObjects(Arrays.asList(new Item("z"))));
		onEdt(() -> { editor.selectObjects(Arrays.asList(basket.getItems().get(1))); return null; });
		assertEquals(1, list.getSelectedIndex());
		assertFalse(editor.isMultiSelectionEnabled());
	}

	@Test
	public void updateViewNamesOnlyExistingRows() throws Exception {
		show(null);
		List<Object> read = new ArrayList<Object>();
		list.getModel().addListDataListener(new ListDataListener() {
			public void contentsChanged(ListDataEvent e) {
				// Reads every row in each contentsChanged range; the assertion needs updateView to
				// cover exactly rows 0 to 2, nothing past the end.
				for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
					read.add(list.getModel().getElementAt(i));
				}
			}

			public void intervalAdded(ListDataEvent e) {
			}

			public void intervalRemoved(ListDataEvent e) {
			}
		});
		onEdt(() -> { editor.updateView(); return null; });
		assertEquals(basket.getItems(), read);
	}

	@Test
	public void readOnlyEditorGreysTheListAndDisablesEditing() throws Exception {
		show(null);
		select(1);
		// The property is given both as the text "false" and as Boolean true; read-only turns the
		// list light gray and disables all four actions.
		onEdt(() -> { editor.setProperty(ObjectEditor.EDITABLE_PROPERTY, "false"); return null; });
		assertEquals(Color.LIGHT_GRAY, list.getBackground());
		for (String action : new String[] {"Add", "Remove", "Move up", "Move down"}) {
			assertFalse(action, button(pane, action).isEnabled());
		}
		onEdt(() -> { editor.setProperty(ObjectEditor.EDITABLE_PROPERTY, true); return null; });
		assertEquals(Color.WHITE, list.getBackground());
		// Row 1 is still selected, so Remove is enabled again once editable.
		assertTrue(button(pane, "Remove").isEnabled());
	}

	private static class Factory implements PolymorphicObjectFactory {
		final List<String> types;

		Factory(String... typeKeys) {
			types = Arrays.asList(typeKeys);
		}

		public List<String> getAvailableObjectTypes(Class<?> baseClass) {
			// Types are offered only for Item; other base classes get null.
			return baseClass == Item.class ? types : null;
		}

		public Object newIntance(String type) {
			return new Item(type);
		}
	}

	@Test
	public void factoryCreatesTheAddedItems() throws Exception {
		// With one type Add creates it at once, before selected row 0, and selects it.
		show(new Factory("small"));
		select(0);
		click(pane, "Add");
		assertEquals("[small, a, b, c]", names());
		assertEquals(0, list.getSelectedIndex());
		// Disposes the first frame before the second showing; the After method disposes the
		// second.
		close();

		show(new Factory("small", "bigItem"));
		click(pane, "Add");
		// With two types Add opens a popup, where the key "bigItem" is expected to read "Big
		// item"; with no selection the item is appended at row 4 and selected.
		click(onEdt(() -> popupItem("Big item")));
		assertEquals("[small, a, b, c, bigItem]", names());
		assertEquals(4, list.getSelectedIndex());
	}
}
