package net.sf.alnorix.gui.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.sf.alnorix.setting.Settings;

/**
 * This model is used as main table model but uses an other table model as chained model.
 * It sorts data and can sort on multi columns; the sort can be stored in settings.
 * This model exposes itself to the user to enable header sorting.
 * 
 * It also provides a menu to enable sort management (sort - reverse order - add to sort - clear)
 */

public class SortModel extends AbstractTableModel implements TableModelListener {

    private static final String KEY_PREFIX     = "ui.table.";
    private static final String SORT_POSTFIX   = ".sort";
    public static final int     NO_SORT        = 0;
    public static final int     SORT_NORMAL    = 1;
    public static final int     SORT_REVERSE   = -1;

    private static final Comparator<Object> STRING_COMPARATOR  = new StringComparator();
    private static final Comparator<Object> COMPARABLE_COMPARATOR  = new ComparableComparator();
    private static final Comparator<Boolean> BOOLEAN_COMPARATOR  = new BooleanComparator();
    /**
     * This field is not static because the comparator reads this model's sort columns and data.
     */
    private final Comparator<Integer> ROW_COMPARATOR  = new RowComparator();

    private TableModel chainedModel;
    private boolean sortingEnabled;
    private Comparator<?>[] columnSorters;
    private int[] sortColumnIndexes;
    private List<Integer> modelIndexes = new ArrayList<Integer>(); // the row indexes of the chained model
    private int[] viewIndexes; // index of the view (here) for row in the chained model. This is used to get
                                // quickly the position of one row knowing it's position in the chained model

    // The default sorting comparators
    private Map<Class<?>, Comparator<?>> defaultSorterMap;
    private List<JTableHeader> tableHeaders = new ArrayList<JTableHeader>();

    // Trigger sort on header click
    private MouseListener tableHeaderListener;

    // Change the header renderers on column add
    private TableColumnModelListener columnModelListener;
    private Settings setts;
    private String sortSettingKey;

    /**
     * Use the given table model as chained model.<br>
     * All the calls are wrapped to the chained model. Also this model forward the change events.
     */
    public SortModel(TableModel chainedTableModel) {
        // Must be set before setChainedModel, which sorts immediately.
        sortingEnabled = true;
        setChainedModel(chainedTableModel);
        buildListeners();
    }

    /**
     * Sets whether this utility should keep track of the sorting columns
     * and if it should load the default sorting from the settings.
     */
    public void useSettings(Settings settings, String id) {
        this.setts = settings;
        if (setts != null) {
            // The key is "ui.table." + id + ".sort". A stored array is applied right away, and
            // applying it writes it back to the same key.
            sortSettingKey = KEY_PREFIX + id + SORT_POSTFIX;
            int[] sort = setts.getIntArrayProperty(sortSettingKey, null);
            if (sort != null) {
                setSortColumnIndexes(sort);
            }
        }
    }

    /**
     * Return the use of sorting.<br>
     * If it's disabled, the rows keep the order of the chained model
     * 
     * @return the use of sorting
     */
    public boolean isSortingEnabled() {
        return sortingEnabled;
    }

    /**
     * Change the use of sorting and re-sort the data<br>
     * If it's disabled, the rows keep the order of the chained model
     * 
     * @param enabled
     */
    public void setSortingEnabled(boolean enabled) {
        if (sortingEnabled != enabled) {
            sortingEnabled = enabled;
            sortConfigChanged();
        }
    }

    /**
     * Get the sorter for the given column
     */
    public Comparator<?> getSorterForColumn(int column) {
        return columnSorters[column];
    }

    /**
     * Return the number of sorted columns. If sorting is disabled, returns 0
     * 
     * @return 0 if not sorted, else the number of columns
     */
    public int getNumberOfSortedColumns() {
        return sortingEnabled ? getNbrSortColumn() : 0;
    }

    /**
     * Return if the view is sorted on this column. If sorting is disabled, returns false
     */
    public boolean isColumnSorted(int column) {
        return sortingEnabled && isColumnSortedImpl(column);
    }

    /**
     * Return the sort direction for a column<br>
     * If not sorted, return NO_SORT
     */
    public int getSortDirection(int column) {
        if (sortingEnabled) {
            int len = getNbrSortColumn();
            for (int i = 0; i < len; i++) {
                if (getSortColumnAt(i) == column) {
                    return getSortDirectionAt(i);
                }
            }
        }
        return NO_SORT;
    }

    /**
     * Return the index of the sorting of this column<br>
     * If not sorted, return -1 else the sort index
     */
    public int getSortIndex(int column) {
        if (sortingEnabled) {
            int len = getNbrSortColumn();
            for (int i = 0; i < len; i++) {
                if (getSortColumnAt(i) == column) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Sort only on the specified column. If the table was already sorted
     * by this column only, invert its sort direction.
     * 
     * @param column index of the column to sort on
     */
    public void setSortColumn(int column) {
        // A column whose sorter is null cannot be sorted; the request is ignored.
        if (columnSorters[column] != null) {
            final int nbrIndexes = getNbrSortColumn();
            // With zero or several sort columns, the sort is replaced by this single column in
            // normal direction. With exactly one, the same column flips direction and any other
            // column replaces it in normal direction.
            if (nbrIndexes != 1) {
                sortColumnIndexes = new int[] {column};
            } else {
                if (getSortColumnAt(0) == column) {
                    invertSortColumnDirectionAt(0);
                } else {
                    sortColumnIndexes[0] = column;
                }
            }
            sortConfigChanged();
        }
    }

    /**
     * Add a column to the sort order. If this column was already part of sort, revert its sort direction
     * 
     * @param column index of the new column
     */
    public void addSortColumn(int column) {
        if (columnSorters[column] != null) {
            final int nbrIndexes = getNbrSortColumn();
            // A new column is appended last, so it only breaks ties left by the columns already
            // sorted.
            if (nbrIndexes == 0) {
                sortColumnIndexes = new int[] {column};
            } else {
                if (isColumnSortedImpl(column)) {
                    for (int i = 0; i < nbrIndexes; i++) {
                        if (getSortColumnAt(i) == column) {
                            invertSortColumnDirectionAt(i);
                            break;
                        }
                    }
                } else {
                    int[] newSortIndexes = new int[nbrIndexes + 1];
                    System.arraycopy(sortColumnIndexes, 0, newSortIndexes, 0, nbrIndexes);
                    newSortIndexes[nbrIndexes] = column;
                    sortColumnIndexes = newSortIndexes;
                }
            }
            sortConfigChanged();
        }
    }

    /**
     * Sets the sort indexes programmatically: the order is used for column order
     * and if the number is negative, this inverts the order for the column.
     * Warning: the reverse column index is -(real index + 1): if you want to reverse
     * the sort order for the column 0, use -1. 
     * 
     * For column 0 reversed: int[]{-1}
     * @param newIndexes
     */
    public void setSortColumnIndexes(int[] newIndexes) {
        // The array is stored as given, not copied. Entries use the encoding described above, and
        // their order sets the sort priority.
        sortColumnIndexes = newIndexes;
        sortConfigChanged();
    }

    /**
     * Return the array of indexes sent in {@link #setSortColumnIndexes(int[])}
     * Use inverse index computation to get back the column index order.
     * @return a copy of the sort indexes
     */
    public int[] getSortColumnIndexes() {
        // A copy is returned so callers cannot change the live sort. The same copy is what gets
        // written to the settings.
        return sortColumnIndexes == null ? null : sortColumnIndexes.clone();
    }

    /**
     * Remove this column from sorting.<br>
     * It won't be used next time the table is sorted
     * 
     * @param column index of the column to remove
     */
    public void removeSortColumn(int column) {
        // getSortIndex returns -1 while sorting is disabled, so nothing is removed in that state.
        int removedIndex = getSortIndex(column);
        if (sortingEnabled && removedIndex >= 0) {
            final int nbrIndexes = getNbrSortColumn();
            // Removing the last entry leaves null rather than an empty array. Both give a count of
            // 0.
            if (nbrIndexes <= 1) {
                sortColumnIndexes = null;
            } else {
                int[] newSortIndexes = new int[nbrIndexes - 1];
                System.arraycopy(sortColumnIndexes, 0, newSortIndexes, 0, removedIndex);
                System.arraycopy(sortColumnIndexes, removedIndex + 1, newSortIndexes, removedIndex, nbrIndexes
                        - removedIndex - 1);
                sortColumnIndexes = newSortIndexes;
            }
            sortConfigChanged();
        }
    }

    /**
     * Clear sort columns and use default sort order (the one of the chained model)
     */
    public void resetSorting() {
        int nbrIndexes = getNbrSortColumn();
        // With sorting disabled the view already follows chained order, so the entries are dropped
        // without re-sorting.
        if (nbrIndexes > 0) {
            sortColumnIndexes = null;
            if (sortingEnabled) {
                sortConfigChanged();
            }
        }
    }

    /**
     * Is the sort used?
     * 
     * @return True if sorting is enabled and at least one column is sorted
     */
    public boolean isSorting() {
        return sortingEnabled ? getNbrSortColumn() > 0 : false;
    }

    /**
     * Insert new sorter for a column and reset the sorting
     * The chained model sorter is definitively replaced by the
     * one provided
     */
    public void setComparatorForColumn(Comparator<?> sorter, int column) {
        // This sorter lasts until the columns are rebuilt, on a structure change or a new chained
        // model. At that point, per-class defaults apply again. Setting a sorter also clears the
        // current sort.
        columnSorters[column] = sorter;
        resetSorting();
    }

    /**
     * Set the default comparator for a class of object. All the column of this class will be
     * sorted using the comparator
     * 
     * @param sorter The new sorter
     * @param cls The base class of the comparator
     */
    public void setDefaultComparatorForClass(Comparator<?> sorter, Class<?> cls) {
        if (defaultSorterMap == null) {
            defaultSorterMap = new HashMap<Class<?>, Comparator<?>>(10);
        }
        defaultSorterMap.put(cls, sorter);

        int nbrCols = getColumnCount();
        for (int i = 0; i < nbrCols; i++) {
            // Only columns whose class is exactly cls are changed; subclasses keep their sorter.
            // The map entry also applies to columns rebuilt later.
            if (cls == getColumnClass(i)) {
                columnSorters[i] = sorter;
            }
        }
        resetSorting();
    }

    /**
     * Add listeners and set header renderers for all columns in the table
     */
    public void registerToTableColumns(JTable table) {
        TableColumnModel cm = table.getColumnModel();
        cm.addColumnModelListener(columnModelListener);
        // toIndex is inclusive, so count - 1 is passed. A table with no columns gives 0 to -1 and
        // the loop does nothing.
        setTableColumnHeaderRenderers(cm, 0, cm.getColumnCount() - 1);
        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.addMouseListener(tableHeaderListener);
        tableHeaders.add(tableHeader);
    }

    /**
     * Remove the link between this utility and the table
     * It detaches the header renderers from this model
     */
    public void unregisterFormTableColumns(JTable table) {
        TableColumnModel cm = table.getColumnModel();
        cm.removeColumnModelListener(columnModelListener);
        int len = cm.getColumnCount();
        for (int i = 0; i < len; i++) {
            TableColumn col = cm.getColumn(i);
            // Header renderers are only detached from this model, not removed from the columns.
            if (col != null) {
                TableCellRenderer headerRenderer = col.getHeaderRenderer();
                if (headerRenderer instanceof SortHeaderRenderer) {
                    SortHeaderRenderer sorterRenderer = (SortHeaderRenderer) headerRenderer;
                    sorterRenderer.setSortModel(null);
                }
            }
        }
        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.removeMouseListener(tableHeaderListener);
        tableHeaders.remove(tableHeader);
    }

    // ////////////////////////////////////////// specific

    int getNbrSortColumn() {
        return sortColumnIndexes == null ? 0 : sortColumnIndexes.length;
    }
    
    /*
     * The column index of the column, for sorting operation
     */
    int getSortColumnAt(int index) {
        int column = sortColumnIndexes[index];
        if (column < 0) {
            // Decodes the stored sort entry: a negative entry -(column + 1) is a reversed column.
            // For example -1 is column 0 reversed and -4 is column 3 reversed. The +1 is needed
            // because column 0 has no negative form.
            column = -(column + 1);
        }
        return column;
    }

    int getSortDirectionAt(int index) {
        return sortColumnIndexes[index] < 0 ? SORT_REVERSE : SORT_NORMAL;
    }

    private void invertSortColumnDirectionAt(int index) {
        int column = sortColumnIndexes[index];
        // Applying -(x + 1) twice gives back x, so this toggles the direction and keeps the
        // column. For example 3 becomes -4, and -4 becomes 3 again.
        sortColumnIndexes[index] = -(column + 1);
    }

    private boolean isColumnSortedImpl(int col) {
        int nbrIndexes = getNbrSortColumn();
        for (int i = 0; i < nbrIndexes; i++) {
            if (getSortColumnAt(i) == col) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sort configuration has changed: re-sort and notify listeners
     */
    private void sortConfigChanged() {
        // The order matters. The maps are rebuilt first, then listeners are told, so that table
        // repaints read the new order. The headers are repainted so their sort indicators match.
        // The new sort is saved even when sorting is disabled.
        sort();
        fireTableDataChanged();
        notifyTableHeaders();
        if (setts != null) {
            setts.setIntArrayProperty(sortSettingKey, getSortColumnIndexes());
        }
    }

    /**
     * Get comparator depending on column class. default comparator will be
     * used when needed
     */
    private Comparator<?> getComparatorForClass(Class<?> cls) {
        Comparator<?> sorter = null;
        // containsKey is used so that a class mapped to null gets a null sorter, which makes its
        // columns unsortable. It is not left to fall back to a built-in sorter.
        if (defaultSorterMap != null && defaultSorterMap.containsKey(cls)) {
            sorter = defaultSorterMap.get(cls);
        } else if (cls == String.class) {
            sorter = STRING_COMPARATOR;
        } else if (cls == Boolean.class) {
            sorter = BOOLEAN_COMPARATOR;
        } else if (Comparable.class.isAssignableFrom(cls)) {
            // having a class that can be order, use it!
            sorter = COMPARABLE_COMPARATOR;
        } else {
            sorter = STRING_COMPARATOR;
        }
        return sorter;
    }

    /**
     * One of the column class & name has changed: change sorters!
     */
    private void initComparators() {
        int nbrCols = getColumnCount();
        columnSorters = new Comparator<?>[nbrCols];
        for (int i = 0; i < nbrCols; i++) {
            Class<?> columnClass = getColumnClass(i);
            columnSorters[i] = getComparatorForClass(columnClass);
        }
        // Sort entries are column indexes of the old structure and may no longer exist or fit
        // their column, so the sort is dropped.
        sortColumnIndexes = null;
    }

    @SuppressWarnings("unchecked")
    private void sort() {
        int nbrIndexes = getNbrSortColumn();
        // The list must hold exactly one entry per chained row before sorting, since rows may have
        // been added or removed since the last sort.
        checkArraySizes();
        if (sortingEnabled && nbrIndexes > 0) {
            // Sorts a list of chained-row indexes, so the chained model itself is never reordered.
            Collections.sort(modelIndexes, ROW_COMPARATOR);
        } else {
            // With no sort, ascending chained-row order makes view row i equal to chained row i.
            Collections.sort(modelIndexes);
        }
        final int len = modelIndexes.size();
        for (int i = 0; i < len; i++) {
            // Builds the inverse map from chained row to view row. After the sort, if view row 0
            // shows chained row 5, then viewIndexes[5] is 0. This must run after every reorder, or
            // getRow returns stale positions.
            viewIndexes[getChainedModelRow(i)] = i;
        }
    }

    private void checkArraySizes() {
        int nbrRows = chainedModel.getRowCount();
        if (viewIndexes == null || viewIndexes.length < nbrRows) {
            // viewIndexes only grows and may be longer than the row count. Entries beyond the row
            // count are left over from earlier sorts.
            viewIndexes = new int[nbrRows + 10]; // +10 to prevent too many dynamic increase
        }
        int currentModelNbr = modelIndexes.size();
        if (nbrRows != currentModelNbr) {
            if (currentModelNbr > nbrRows) {
                // sort back to model order so the highest row indexes are at the end
                Collections.sort(modelIndexes);
                // With the list back in ascending order, removing from the tail drops exactly the
                // indexes that no longer exist. For example, going from 5 rows to 3 removes 4,
                // then 3.
                final int nbrToRemove = currentModelNbr - nbrRows;
                for (int i = 1; i <= nbrToRemove; i++) {
                    modelIndexes.remove(currentModelNbr - i);
                }
            } else {
                // New rows get the next chained indexes, so the list stays a permutation of 0 to
                // nbrRows - 1.
                for (int i = currentModelNbr; i < nbrRows; i++) {
                    modelIndexes.add(i);
                }
            }
        }
    }

    void setTableColumnHeaderRenderers(TableColumnModel cm, int fromIndex, int toIndex) {
        for (int i = fromIndex; i <= toIndex; i++) {
            TableColumn col = cm.getColumn(i);
            if (col != null) {
                final int thisModelIndex = col.getModelIndex();
                TableCellRenderer headerRenderer = col.getHeaderRenderer();
                // An existing sort renderer is reused and attached to this model. A column with a
                // negative model index gets a renderer without a model.
                if (headerRenderer != null && headerRenderer instanceof SortHeaderRenderer) {
                    SortHeaderRenderer sorterRenderer = (SortHeaderRenderer) headerRenderer;
                    sorterRenderer.setSortModel(this);
                } else {
                    col.setHeaderRenderer(new SortHeaderRenderer(thisModelIndex < 0 ? null : this, thisModelIndex));
                }
            }
        }
    }

    private void notifyTableHeaders() {
        int len = tableHeaders.size();
        for (int i = 0; i < len; i++) {
            JTableHeader header = tableHeaders.get(i);
            header.repaint();
        }
    }

    private void buildListeners() {
        // manage toggle sort & invert sort
        tableHeaderListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                mouseClickedInHeader(e);
            }
        };

        // manage table structure change
        columnModelListener = new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) {
                TableColumnModel cm = (TableColumnModel) e.getSource();
                setTableColumnHeaderRenderers(cm, e.getFromIndex(), e.getToIndex());
            }

            public void columnRemoved(TableColumnModelEvent e) {
            }

            public void columnMoved(TableColumnModelEvent e) {

            }

            public void columnMarginChanged(ChangeEvent e) {
            }

            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        };
    }

    /**
     * Process change in sorted columns, managed by mouse click
     * in header <br>
     * - click: sort on this column only, or invert its order <br>
     * - shift-click: add the column to the sort, or invert its order <br>
     * - ctrl-click: remove the column from the sort
     */
    void mouseClickedInHeader(MouseEvent e) {
        // Only single left clicks count. A double click would otherwise apply two sort changes.
        if (e.getClickCount() == 1 && (e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
            JTableHeader tableHeader = (JTableHeader) e.getSource();
            int columnModelIndex = getColumnModelIndex(tableHeader, e);
            if (columnModelIndex >= 0) {
                boolean shift = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
                boolean control = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
                // Shift is checked before Ctrl, so shift-ctrl-click adds rather than removes.
                if (shift) {
                    addSortColumn(columnModelIndex);
                } else if (control) {
                    removeSortColumn(columnModelIndex);
                } else {
                    setSortColumn(columnModelIndex);
                }
            }
        }
    }

    private int getColumnModelIndex(JTableHeader tableHeader, MouseEvent e) {
        int columnModelIndex = -1;
        final TableColumnModel columnModel = tableHeader.getColumnModel();
        // The view column under the mouse is turned into its model index, so dragging columns
        // around does not affect which column is sorted. The result is -1 when the click is past
        // the last column.
        final int index = columnModel.getColumnIndexAtX(e.getX());
        if (index >= 0) {
            TableColumn column = columnModel.getColumn(index);
            columnModelIndex = column.getModelIndex();
        }
        return columnModelIndex;
    }

    /**
     * Adds default elements to the popup menu:
     * <ul>
     * <li> If not the only sorted column: sort on this column</li>
     * <li> If a sorted column: invert sort order</li>
     * <li> If non sorted column while others are sorted: add the column to the sort</li>
     * <li> Remove sorting (back to model order)</li>
     * </ul>
     * 
     * @param menu The popup menu to customize
     * @param tableHeader The header that shows the popup menu
     * @param mouseEvt The mouse event that launches the popup menu
     */
    public void addDefaultPopupMenuItems(JPopupMenu menu, JTableHeader tableHeader, MouseEvent mouseEvt) {
        if (isSortingEnabled()) {
            if (menu.getComponentCount() > 0) {
                menu.addSeparator();
            }
            final int columnModelIndex = getColumnModelIndex(tableHeader, mouseEvt);
            boolean columnSorted = isColumnSortedImpl(columnModelIndex);

            // The item is left out when this is the one sorted column, where a plain sort would
            // just invert it, and past the last column (index -1), as is "Add Column To Sort".
            if (columnModelIndex >= 0 && (getNumberOfSortedColumns() != 1 || !columnSorted)) {
                JMenuItem sortThis = new JMenuItem("Sort This Column");
                sortThis.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        setSortColumn(columnModelIndex);
                    }
                });
                menu.add(sortThis);
            }
            // addSortColumn inverts an already sorted column in place and keeps its priority.
            if (columnSorted) {
                JMenuItem invertOrder = new JMenuItem("Invert Sort Order");
                invertOrder.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        addSortColumn(columnModelIndex);
                    }
                });
                menu.add(invertOrder);
            } else if (columnModelIndex >= 0 && getNumberOfSortedColumns() > 0) {
                JMenuItem addToSort = new JMenuItem("Add Column To Sort");
                addToSort.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        addSortColumn(columnModelIndex);
                    }
                });
                menu.add(addToSort);
            }

            if (getNumberOfSortedColumns() > 0) {
                JMenuItem clearSort = new JMenuItem("Clear Sort");
                clearSort.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        resetSorting();
                    }
                });
                menu.add(clearSort);
            }
        }
    }

    // ////////////////////////////////////////////////////////////
    // Model delegation
    // ////////////////////////////////////////////////////////////

    /**
     * Set the chained TableModel which integrates the real data
     * The sorting will be used on this model
     *
     * @param chainedTableModel
     * @exception IllegalArgumentException if chainedTableModel is null
     */
    public void setChainedModel(TableModel chainedTableModel) {
        if (chainedTableModel == null) {
            throw new IllegalArgumentException("Chained table model cannot be null");
        }
        // Stops events from the previous model reaching this one.
        if (chainedModel != null) {
            chainedModel.removeTableModelListener(this);
        }
        chainedModel = chainedTableModel;
        chainedModel.addTableModelListener(this);
        // Rebuilding the comparators clears any sort, so a new chained model always starts in its
        // own order.
        initComparators();
        sort();
        fireTableStructureChanged();
    }

    /**
     * Get the real table model associated to this sort model
     *
     * @return A TableModel
     */
    public TableModel getChainedModel() {
        return chainedModel;
    }

    /**
     * Returns the sorters for each column of the model. Sorter for column "i" are the i-th value
     * of the returned array.
     *
     * @return the column sorters
     */
    public Comparator<?>[] getColumnSorters() {
        return columnSorters;
    }

    /**
     * The index in the chained model of the given row of this model
     *
     * @param row
     * @return int the chained model row
     */
    public int getChainedModelRow(int row) {
        return modelIndexes.get(row);
    }

    /**
     * The position of the chained model row in this model
     *
     * @param chainedModelRow
     * @return int the position of the chained model row in this model
     */
    public int getRow(int chainedModelRow) {
        // Only rows below the list size are accepted. viewIndexes can be longer, and its extra
        // slots hold no valid position.
        if (chainedModelRow >= modelIndexes.size()) {
            throw new ArrayIndexOutOfBoundsException("Sorted row index to high: " + chainedModelRow + " >= "
                    + modelIndexes.size());
        }
        return viewIndexes[chainedModelRow];
    }

    // ///////////////////////// events

    public void tableChanged(TableModelEvent e) {
        // Only DELETE, UPDATE and INSERT events are handled while a sort is active. Other event
        // types are not forwarded.
        if (isSorting()) {
            switch(e.getType()) {
                case TableModelEvent.DELETE: {
                    tableRowsDeleted(e);
                    break;
                }
                case TableModelEvent.UPDATE: {
                    if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                        tableStructureChanged(e);
                    } else {
                        tableRowsUpdated(e);
                    }
                    break;
                }
                case TableModelEvent.INSERT: {
                    tableRowsInserted(e);
                    break;
                }
            }
        } else {
            // When sorting is off, the view order equals the chained order, so the event can be
            // forwarded with the same row indexes. A header-row event means the columns may have
            // changed, so the sorters are rebuilt.
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                initComparators();
            }
            sort();
            TableModelEvent newEvent = new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType());
            fireTableChanged(newEvent);
        }
    }

    private void tableRowsDeleted(TableModelEvent e) {
        int deletedRow = e.getFirstRow();
        if (deletedRow == e.getLastRow()) {
            // The view position must be read before sort() rebuilds the maps, because afterwards
            // the deleted row no longer has a position.
            final int sortedDeletedRow = getRow(deletedRow);
            sort();
            fireTableRowsDeleted(sortedDeletedRow, sortedDeletedRow);
        } else {
            sort();
            fireTableDataChanged();
        }
    }

    private void tableRowsInserted(TableModelEvent e) {
        // Sorting comes first here so the inserted chained row is in the list and has a position.
        // getRow rejects rows beyond the current list size.
        sort();
        int addedRow = e.getFirstRow();
        if (addedRow == e.getLastRow()) {
            final int sortedAddedRow = getRow(addedRow);
            fireTableRowsInserted(sortedAddedRow, sortedAddedRow);
        } else {
            fireTableDataChanged();
        }
    }

    private void tableStructureChanged(TableModelEvent e) {
        initComparators();
        sort();
        fireTableStructureChanged();
    }

    private void tableRowsUpdated(TableModelEvent e) {
        final int chainedRow = e.getFirstRow();
        if (chainedRow == e.getLastRow()) {
            // The old position is read before re-sorting and the new one after. Every view row
            // between the two shifts by one, so the whole range is reported. For example, a row
            // moving from 7 to 2 reports rows 2 to 7.
            int initialPlace = getRow(chainedRow);
            sort();
            int newPlace = getRow(chainedRow);
            if (initialPlace > newPlace) {
                int temp = initialPlace;
                initialPlace = newPlace;
                newPlace = temp;
            }
            fireTableRowsUpdated(initialPlace, newPlace);
        } else {
            sort();
            fireTableDataChanged();
        }
    }

    public int getRowCount() {
        return chainedModel.getRowCount();
    }

    public int getColumnCount() {
        return chainedModel.getColumnCount();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return chainedModel.getColumnName(columnIndex);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return chainedModel.getColumnClass(columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return chainedModel.isCellEditable(getChainedModelRow(rowIndex), columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return chainedModel.getValueAt(getChainedModelRow(rowIndex), columnIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        chainedModel.setValueAt(aValue, getChainedModelRow(rowIndex), columnIndex);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Helper classes
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Specific cell comparator for Strings
     */
    static class StringComparator implements Comparator<Object> {
        private Collator collat;

        public StringComparator() {
            collat = Collator.getInstance();
        }

        /**
         * Compare two objects (and not Strings!) to anable to compare null
         * values but strings values. Null values come first. Comparison is
         * made with the default locale collator
         *
         * @param obj1
         *            First string to be compared. If null, object 1 comes before
         *            object 2
         * @param obj2
         *            Second string to be compared. If null, object 2 comes before
         *            object 1
         * @return a value less than 0 if obj1's string is less than obj2's
         *         string, equal to zero if obj1's string is equal to obj2's
         *         string or a value greater than zero if obj1's string is
         *         greater than obj2's string
         */
        public int compare(Object obj1, Object obj2) {
            if (obj1 == obj2) {
                // The identity check also covers both values being null. After it, a single null
                // always sorts first.
                return 0;
            } else if (obj1 == null) {
                return -1;
            } else if (obj2 == null) {
                return 1;
            }
            // The collator is created once with the default locale at that time, and all String
            // columns share it.
            return collat.compare(obj1.toString(), obj2.toString());
        }
    }

    /**
     * Specific cell comparator for Comparables
     */
    @SuppressWarnings("unchecked")
    static class ComparableComparator implements Comparator<Object> {

        /**
         * Compare two objects (and not Comparables!) to anable to compare null
         * values but comparable values. Null values come first
         *
         * @param obj1
         *            First object to be compared. If null, object 1 comes before
         *            object 2
         * @param obj2
         *            Second object to be compared. If null, object 2 comes before
         *            object 1
         * @return a value less than 0 if obj1 is less than obj2, equal to zero
         *         if obj1 is equal to obj2 or greater than zero if obj1 is
         *         greater than obj2
         */
        public int compare(Object obj1, Object obj2) {
            if (obj1 == obj2) {
                return 0;
            } else if (obj1 == null) {
                return -1;
            } else if (obj2 == null) {
                return 1;
            }
            // Non-Comparable values fall back to comparing their toString text.
            if (obj1 instanceof Comparable) {
                return ((Comparable) obj1).compareTo(obj2);
            }
            return obj1.toString().compareTo(obj2.toString());
        }
    }

    /**
     * Specific cell comparator for Booleans
     */
    static class BooleanComparator implements Comparator<Boolean> {

        /**
         * Compare two Booleans. Null values come first, then true, then false
         *
         * @param obj1
         *            First object to be compared. If null, object 1 comes before
         *            object 2
         * @param obj2
         *            Second object to be compared. If null, object 2 comes before
         *            object 1
         * @return a value less than 0 if obj1 comes before obj2, equal to zero
         *         if obj1 is equal to obj2 or greater than zero if obj1 comes
         *         after obj2
         */
        public int compare(Boolean obj1, Boolean obj2) {
            // Boolean instances are compared by identity first, so equal values in different
            // instances fall through to the value test below.
            if (obj1 == obj2) {
                return 0;
            } else if (obj1 == null) {
                return -1;
            } else if (obj2 == null) {
                return 1;
            }
            // true sorts before false; nulls come before both.
            if (obj1.booleanValue()) {
                return obj2.booleanValue() ? 0 : -1;
            }
            return obj2.booleanValue() ? 1 : 0;
        }
    }

    /**
     * Specific row comparator using the sort indexes for each columns
     */
    @SuppressWarnings("unchecked")
    class RowComparator implements Comparator<Integer> {
        /**
         * Columns are compared in sort order; a tie on one column falls through to the next. The
         * direction is +1 or -1, so a reversed column just flips the sign. Rows that tie on every
         * column return 0, and Collections.sort is stable, so they keep their order from the
         * previous sort.
         */
        public int compare(Integer obj1, Integer obj2) {
            final int index1 = obj1, index2 = obj2;
            final int nbrIndexes = SortModel.this.getNbrSortColumn();
            for (int i = 0; i < nbrIndexes; i++) {
                int column = SortModel.this.getSortColumnAt(i);
                Object val1 = SortModel.this.getChainedModel().getValueAt(index1, column);
                Object val2 = SortModel.this.getChainedModel().getValueAt(index2, column);
                Comparator comparator = SortModel.this.getColumnSorters()[column];
                int cmp = comparator.compare(val1, val2);
                if (cmp != 0) {
                    return SortModel.this.getSortDirectionAt(i) * cmp;
                }
            }
            return 0;
        }
    }

}
