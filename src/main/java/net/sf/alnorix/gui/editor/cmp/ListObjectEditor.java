package net.sf.alnorix.gui.editor.cmp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.sf.alnorix.gui.UiUtils;
import net.sf.alnorix.gui.editor.EditorContext;
import net.sf.alnorix.gui.framework.ActionRepository;
import net.sf.alnorix.gui.framework.SharedResources;
import net.sf.alnorix.gui.utils.ObjectSelectionListener;
import net.sf.alnorix.gui.utils.ObjectSelector;
import net.sf.alnorix.lang.LanguageSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An editor that displays a list of objects editable in a polymorphic manner
 */
public class ListObjectEditor extends SimpleObjectEditor implements ObjectSelector {
	/** The default logger */
	private static Log log = LogFactory.getLog(ListObjectEditor.class);

	/** The model linked to this editor */
	private ListObjectModel listModel;
	/** the selection listeners registered to this object */
	private List<ObjectSelectionListener> listeners;
	/** The object factory */
	private PolymorphicObjectFactory factory;
	/** The last known object selection */
	private List<Object> selectedObjects;

	/** The component for the editor, includes the list and labels */
	private JComponent editorPane;
	/** The object component */
	private JPanel objectPane;
	/** The object list */
	private JList listCmp;
	/** The scrollable component for the object */
	private JScrollPane scroll;
	/** The internal toolbar */
	private JToolBar toolbar;
	/** The defined cell renderer */
	private ListCellRenderer renderer;

	/** The action repository, used to hold all actions */
	private ActionRepository repo;
	/** The action associated to the view function */
	private Action viewAction;
	/** The action associated to the add function */
	private Action addAction;
	/** The action associated to the remove function */
	private Action removeAction;
	/** The action associated to the move up function */
	private Action moveUpAction;
	/** The action associated to the move down function */
	private Action moveDownAction;

	/**
	 * Builds its own model through the overridable createListModel(), which is bound to this
	 * editor. The selection starts out empty.
	 */
	public ListObjectEditor() {
		this.listModel = createListModel();
		this.selectedObjects = new ArrayList<Object>();
		setDefaultProperties();
	}

	/**
	 * Rebinds the external model to this editor. setEditor() moves the model's data listener over
	 * from any previous editor and drops the cached access.
	 */
	public ListObjectEditor(ListObjectModel externalListModel) {
		this.listModel = externalListModel;
		this.listModel.setEditor(this);
		this.selectedObjects = new ArrayList<Object>();
		setDefaultProperties();
	}

	/**
	 * Asks for a share of spare width and height and to fill its grid bag cell, so the list can
	 * grow with the container.
	 */
	private void setDefaultProperties() {
		this.setProperty("weightx", 1d);
		this.setProperty("weighty", 1d);
		this.setProperty("fill", GridBagConstraints.BOTH);
	}
	
	/**
	 * @return the defined object factory
	 */
	public PolymorphicObjectFactory getObjectFactory() {
		return factory;
	}

	/**
	 * Defines the PolymorphicObjectFactory to use
	 * @param newFactory the new factory
	 */
	public void setObjectFactory(PolymorphicObjectFactory newFactory) {
		this.factory = newFactory;
	}

	protected boolean canViewItem() {
		EditorContext edContext = this.getEditorContext();
		// Viewing needs an editor context that accepts the item class. With no context, items can
		// never be viewed.
		return edContext != null && edContext.canEditInContext(false, listModel.getItemClass(), this);
	}
	protected boolean canAddItem() {
		return listModel.canAddItem();
	}
	protected boolean canRemoveItem() {
		return listModel.canRemoveItem();
	}
	protected boolean canSwitchItems() {
		return listModel.canSwitchItems();
	}

	/**
	 * @return the defined cell renderer
	 */
	public ListCellRenderer getCellRenderer() {
		return renderer;
	}
	/**
	 * Defines the cell renderer
	 * @param newRenderer the new renderer
	 */
	public void setCellRenderer(ListCellRenderer newRenderer) {
		this.renderer = newRenderer;
	}

	/**
	 * Creates the list model associated to this transient object editor.
	 * @return a ListObjectModel without any access
	 */
	protected ListObjectModel createListModel() {
		return new ListObjectModel(this);
	}

	/**
	 * @return the list model associated to this object editor.
	 */
	protected ListObjectModel getListModel() {
		return listModel;
	}

	/**
	 * Gets the list, wrapped in a scrollable component.
	 */
	public JComponent getScrollComponent() {
		if (scroll == null)
			scroll = new JScrollPane(getListComponent());
		return scroll;
	}

	/**
	 * Gets the list component associated to this object editor.
	 * @return The list component used in this editor.
	 *         Actually the list is instantiated at the first call of this method.
	 */
	public JList getListComponent() {
		if (listCmp == null) {
			// listCmp must be assigned before the calls below, because synchronizeEditableState()
			// skips the list while it is null. The setup runs only once, when the list is first
			// created.
			listCmp = createListComponent();
			this.configureListComponent(listCmp);
			this.synchronizeEditableState();
			this.updateView();
		}
		return listCmp;
	}
	/**
	 * Creates the list associated to this transient object editor.
	 */
	protected JList createListComponent() {
		return new JList(listModel);
	}

	/**
	 * Performs some setup on the created list.
	 * Called after the JList component is created.
	 * This implementation adds a double-click listener and a selection listener,
	 * and sets the defined cell renderer if any.
	 * @param createdList The list component that has just been created.
	 */
	protected void configureListComponent(JList createdList) {
		createdList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					viewSelectedItem();
			}
		});

		// Switch action states when the list row selection changes
		createdList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Actions are updated before selection listeners are told, so listeners see action
				// states that already match the new selection.
				checkActionStates();
				checkObjectSelection();
			}
		});

		// With single selection, getListSelection() returns at most one object.
		createdList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// The renderer is applied only here. Calling setCellRenderer() after the list exists does
		// not change the list.
		ListCellRenderer cellRenderer = this.getCellRenderer();
		if (cellRenderer != null)
			createdList.setCellRenderer(cellRenderer);
	}

	
	void checkObjectSelection() {
		List<Object> newSelection = this.getListSelection();

		// Check for selection changes
		if (listsAreDifferent(selectedObjects, newSelection)) {
			selectedObjects = newSelection;
			fireObjectSelectionChanged();
		}
	}
	
	/**
	 * Order is ignored and elements are matched with contains(), which uses equals(). Duplicates
	 * are not counted, so [a, a] and [a, b] compare as equal.
	 */
	private boolean listsAreDifferent(List<Object> list1, List<Object> list2) {
		int len = list1.size();
		if (len != list2.size())
			return true;
		for (int i=0; i<len; i++) {
			if (!list2.contains(list1.get(i)))
				return true;
		}
		return false;
	}
	
	/**
	 * @return A copy of the current list selection, as a list of objects
	 */
	private List<Object> getListSelection() {
		List<Object> selected = new ArrayList<Object>();
		// Before the list exists the result is empty. Indices outside the current model size are
		// skipped.
		int[] selectionIndices = listCmp == null ? null : listCmp.getSelectedIndices();
		int len = selectionIndices == null ? 0 : selectionIndices.length;
		for (int i=0; i<len; i++) {
			int index = selectionIndices[i];
			if (index >=0 && index < listModel.getSize())
				selected.add(listModel.getElementAt(index));
		}
		return selected;
	}

	/**
	 * Updates the state of all actions, depending on the value and state of this editor/
	 */
	void checkActionStates() {
		// Add, remove and move need an edited object and an editable, enabled editor. Viewing
		// needs only a selection.
		boolean enabled = this.getEditedObject() != null && isEditable() && isEnabled();
		int selectedIndex = getSelectedIndex();
		boolean selected = selectedIndex >= 0;

		if (viewAction != null)
			viewAction.setEnabled(selected);
		if (addAction != null)
			addAction.setEnabled(enabled);
		if (removeAction != null)
			removeAction.setEnabled(enabled && selected);
		// Move down is checked only inside this block because createActions() always creates both
		// move actions together.
		if (moveUpAction != null) {
			// Example with 3 items: at index 0 only move down is enabled, and at index 2 only move
			// up.
			moveUpAction.setEnabled(this.canSwitchItems() && enabled && selected && selectedIndex > 0);
			moveDownAction.setEnabled(this.canSwitchItems() && enabled && selected && selectedIndex < listModel.getSize()-1);
		}
	}

	
	/**
	 * @return The index of the currently selected element in the list, or an invalid index if no
	 *         element are selected.
	 */
	protected int getSelectedIndex() {
		int selectedIndex = listCmp == null ? -1 : listCmp.getSelectedIndex();
		// An index past the end of the model counts as no selection, so callers can use the result
		// without checking it against the size.
		if (selectedIndex >= listModel.getSize())
			selectedIndex = -1;
		return selectedIndex;
	}

	/**
	 * Returns the visible component used to view and edit value
	 * @return the component used to display the object value.
	 *         Creates if it needed.
	 */
	public JComponent getObjectComponent() {
		if (objectPane == null) {
			objectPane = new JPanel(new BorderLayout());
			objectPane.add(this.getToolBar(), BorderLayout.NORTH);
			objectPane.add(this.getScrollComponent(), BorderLayout.CENTER);
		}
		
		return objectPane;
	}

	/**
	 * @return the component used to edit the associated model/field.
	 */
	public JComponent getEditorComponent() {
		if (editorPane == null) {
			editorPane = new JPanel(new GridBagLayout());
			// Add the editor label
			JComponent theLabel = this.getLabelComponent();
			if (theLabel != null) {
				// Enlarges the label font by a factor of 1.4.
				UiUtils.resizeLabelFont(theLabel, 1.4f, false);
				editorPane.add(theLabel,
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 0), 0, 0));
			}

			// The toolbar is added only if some action was created. The scroll pane spans both
			// columns of row 1 and takes all spare space.
			repo = new ActionRepository();
			createActions(repo);
			if (repo.getToolbarActionCount() > 0) {
				toolbar = repo.createToolBar();
				editorPane.add(toolbar,
						new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
			}

			editorPane.add(this.getScrollComponent(),
					new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, 
							GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return editorPane;
	}
	
	protected JToolBar getToolBar() {
		// Creates its own repository and actions when getEditorComponent() has not already made a
		// toolbar. Each creation reassigns the action fields.
		if (toolbar == null) {
			repo = new ActionRepository();
			createActions(repo);
			toolbar = repo.createToolBar();
		}
		return toolbar;
	}

	/**
	 * Updates the model from the view, if needed.
	 */
	public void updateModel() {
		// There is no updates of the field in this editor
	}

	/**
	 * Updates the view from the model, if needed.
	 */
	public void updateView() {
		try {
			// Inhibate model change events
			this.getEditorModificationSupport().setEnableEvents(false);
			
			listModel.fireDataChanged();
			checkObjectSelection();
			checkActionStates();
		} finally {
			this.getEditorModificationSupport().setEnableEvents(true);
		}
	}

	/**
	 * Views the selected item if able.
	 */
	protected void viewSelectedItem() {
		if (canViewItem()) {
			Object selected = this.getSelectedObject();
			// The item is opened using its runtime class, not the declared item class.
			if (selected != null)
				getEditorContext().editInContext(selected, selected.getClass(), this);
		}
	}

	/**
	 * Must reset the enable/editable state of the wrapped component to ensure the displayed state.
	 * The list may be null during the constructor call.
	 */
	protected void synchronizeEditableState() {
		if (listCmp != null) {
			boolean tableEnabled = this.isEditable() && this.isEnabled();
			// The list stays enabled so rows can still be selected and viewed. Whether the editor
			// is editable shows only through the colors.
			listCmp.setEnabled(true);
			listCmp.setBackground(tableEnabled ? Color.WHITE : Color.LIGHT_GRAY);
			listCmp.setForeground(tableEnabled ? Color.BLACK : Color.DARK_GRAY);
			listCmp.repaint();
		}
		checkActionStates();
	}

	/**
	 * Creates all actions, relies on the canViewItem(), canAddItem(), canRemoveItem() and canSwitchItems() methods.
	 */
	private void createActions(ActionRepository repos) {
		// Actions are created only for what is possible at creation time. Fields for actions that
		// were not created stay null, which is why checkActionStates() tests each one.
		if (this.canViewItem()) {
			viewAction = repos.addAction("viewItem", "View", "View selected item",
					null, null, "a0", SharedResources.getIcon("view.png"), new AbstractAction() {
						public void actionPerformed(ActionEvent ae) {
							viewSelectedItem();
						}
			});
		}
		
		if (this.canAddItem()) {
			addAction = repos.addAction("addItem", "Add", "Add a new item", null, null, "a1", SharedResources.getIcon("addItem.png"),
					new AbstractAction() {
				public void actionPerformed(ActionEvent ae) {
					addItem(ae);
				}
			});
		}
		if (this.canRemoveItem()) {
			removeAction = repos.addAction("removeItem", "Remove", "Remove selected item", null, null, "a2", SharedResources.getIcon("removeItem.gif"),
					new AbstractAction() {
				public void actionPerformed(ActionEvent ae) {
					removeItem();
				}
			});
		}
		if (this.canSwitchItems()) {
			moveUpAction = repos.addAction("moveUp", "Move up", "Move selected item up", null, null, "a3", SharedResources.getIcon("moveUp.png"),
					new AbstractAction() {
				public void actionPerformed(ActionEvent ae) {
					moveItem(-1);
				}
			});
			moveDownAction = repos.addAction("moveDown", "Move down", "Move selected item down", null, null, "a4", SharedResources.getIcon("moveDown.png"),
					new AbstractAction() {
				public void actionPerformed(ActionEvent ae) {
					moveItem(1);
				}
			});
		}
	}

	/**
	 * Adds a new object to the model.
	 * If a factory is defined, the new object is created via the associated factory.
	 * @param ae The action event
	 */
	protected void addItem(ActionEvent ae) {
		if (factory == null) {
			// Without a factory, the model's addItem(index) inserts at the selected index, or at
			// the end when nothing is selected.
			int selectedIndex = this.getSelectedIndex();
			if (selectedIndex < 0 || selectedIndex > listModel.getSize())
				selectedIndex = this.getListModel().getSize();
			listModel.addItem(selectedIndex);
		} else {
			// Get the available list of object types for the current access
			Class<?> modelClass = listModel.getIndexedAccess().getModelClass();
			List<String> availableTypes = factory.getAvailableObjectTypes(modelClass);
			int nbrTypes = availableTypes == null ? 0 : availableTypes.size();

			// With no types available nothing is added. The problem is only logged.
			if (nbrTypes == 0) {
				log.error("No defined types to add in factory: " + factory);
			}
			else if (nbrTypes == 1) {
				// Add this unique type
				this.addItem(availableTypes.get(0));
			}
			else if (ae.getSource() instanceof JComponent) {
				// Creates a popup menu that will be used to choose the object to add.
				JComponent invoker = (JComponent) ae.getSource();
				JPopupMenu popup = new JPopupMenu();
				// Each menu item shows the localized name, but its action command holds the raw
				// type key that the factory needs.
				ActionListener lis = new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						addItem(e.getActionCommand());
					}
				};
				for (int i = 0; i<nbrTypes; i++) {
					String key = availableTypes.get(i);
					String value = LanguageSupport.getLocalizedString(key);
					JMenuItem item = new JMenuItem(value);
					item.setActionCommand(key);
					item.addActionListener(lis);
					popup.add(item);
				}
				// The popup opens just below the component that fired the action.
				popup.show(invoker, 0, invoker.getHeight());
			} else {
				log.error("Source of add event is not a JComponent but: " + ae.getSource());
			}
		}
	}

	/**
	 * Adds a new object instance of the given type to the model.
	 * The new object is created into the associated factory.
	 * @param itemType The type of object to create
	 */
	protected void addItem(String itemType) {
		// Expects a factory to be set. The addItem(ActionEvent) path only reaches this method when
		// one is.
		Object newItem = factory.newIntance(itemType);
		this.addObjectItem(newItem);
	}

	/**
	 * Adds a new object instance to the model.
	 * @param newItem The object instance to add to the model, will be inserted at the selected index if any,
	 *        at the end otherwise.
	 */
	protected void addObjectItem(Object newItem) {
		// The new item goes in at the selected index and pushes the selected item down. It then
		// becomes the selection, which needs the list to exist.
		int newIndex = this.getSelectedIndex();
		if (newIndex < 0)
			newIndex = listModel.getSize();
		listModel.addItem(newIndex, newItem);
		listCmp.setSelectedIndex(newIndex);
	}
	

	/**
	 * Swap the selected element with the one at the given distance.
	 * @param movement the movement to do, > 0 to move down, < 0 to move up.
	 */
	protected void moveItem(int movement) {
		if (this.canSwitchItems()) {
			int selectedIndex = getSelectedIndex();
			// Example: selection at 2 and movement -1 swaps items 2 and 1, and the selection
			// follows the item to index 1. Moves that go out of range do nothing.
			int targetIndex = selectedIndex + movement;
			int rowCount = listModel.getSize();
			if (selectedIndex >= 0 && targetIndex >= 0 && selectedIndex < rowCount && targetIndex < rowCount) {
				listModel.switchItems(selectedIndex, targetIndex);
				listCmp.setSelectedIndex(targetIndex);
			}
		}
	}

	/**
	 * Removes the selected object from the list model.
	 * The selected index is the one currently selected in the list.
	 */
	protected void removeItem() {
		int selectedIndex = getSelectedIndex();
		// Does nothing when no row is selected.
		if (selectedIndex >= 0 && selectedIndex < listModel.getSize())
			listModel.removeItem(selectedIndex);
	}

	// The view is never used, return null
	protected Object getViewValue() {
		return null;
	}
	// The view is never used, returns true if the list is not null
	protected boolean isViewReady() {
		return listCmp != null;
	}
	// The view is never used dont care about the values
	protected void setViewValue(Object newViewValue) {
	}
	
	// ---------------------------------
	// ObjectSelector implementation
	// ---------------------------------
	
	public String getId() {
		// Needs model access; the id combines the simple class name with the field path.
		return getClass().getSimpleName() + "@" + this.getModelAccess().getFieldPath();
	}
	
	public void clearSelection() {
		if (listCmp != null)
			listCmp.clearSelection();
	}
	
	public Object getSelectedObject() {
		// Reads the last selection recorded by checkObjectSelection(), not the live list. Returns
		// null when nothing is selected.
		return selectedObjects.size() == 0 ? null : selectedObjects.get(0);
	}
	
	public int getSelectedObjectCount() {
		return selectedObjects.size();
	}
	
	public List<Object> getSelectedObjects() {
		// Returns a copy, so callers cannot change the recorded selection.
		return new ArrayList<Object>(selectedObjects);
	}
	
	public boolean isMultiSelectionEnabled() {
		// The list is created in single selection mode.
		return false;
	}
	
	public void selectDefaultItem() {
		if (listCmp != null && listModel.getSize() > 0)
			listCmp.setSelectedIndex(0);
	}
	
	public boolean canSelectObjects(List<?> toSelect) {
		Object newSelection = null;
		// Only a list with exactly one element is checked against the model. A null, empty or
		// multi-element list is accepted.
		if (toSelect != null && toSelect.size() == 1)
			newSelection = toSelect.get(0);

		return newSelection == null || listModel.indexOf(newSelection) >= 0;
	}
	
	public void selectObjects(List<?> toSelect) {
		Object newSelection = null;
		// A null, empty or multi-element list clears the selection. Before the list exists, the
		// call does nothing.
		if (toSelect != null && toSelect.size() == 1)
			newSelection = toSelect.get(0);

		if (listCmp != null) {
			if (newSelection == null)
				listCmp.clearSelection();
			else
				listCmp.setSelectedIndex(listModel.indexOf(newSelection));
		}
	}
	
	public void addObjectSelectionListener(ObjectSelectionListener lis) {
		if (listeners == null)
			listeners = new ArrayList<ObjectSelectionListener>();
		// Duplicates are not filtered, so a listener added twice is notified twice.
		listeners.add(lis);
	}
	
	public void removeObjectSelectionListener(ObjectSelectionListener lis) {
		if (listeners != null)
			listeners.remove(lis);
	}

	
	protected void fireObjectSelectionChanged() {
		if (listeners != null) {
			// Listeners must not add or remove listeners during this loop, because the list is
			// iterated directly.
			for (ObjectSelectionListener lis : listeners)
				lis.objectSelectionChanged(this);
		}
	}
}
