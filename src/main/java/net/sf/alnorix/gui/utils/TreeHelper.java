package net.sf.alnorix.gui.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Helper class provided to ease the manipulation of trees.
 */
public class TreeHelper {

    /**
     * The comparator holds no state, so one shared instance serves every call.
     */
    private static final PathSorter PATH_SORTER = new PathSorter();

    /**
     * Expand all the nodes of the tree down to the level of the given path.
     *
     * @param tree the JTree element
     * @param pathToLevel the path giving the level to expand until
     */
    public static void expandAllNodesToLevel(final JTree tree, final TreePath pathToLevel) {

        // A null path gives 0 and a root-only path gives 1, and neither expands anything.
        final int level = ((pathToLevel==null) ? 0 : pathToLevel.getPathCount());

        // Nodes whose path count is below the level get expanded. For [root, a, b] (count 3) the
        // root and its children are expanded, which shows every node at b's depth.
        if (level > 1) {

            final TreePath currentPath = new TreePath(tree.getModel().getRoot());

            expandNodesOfLevels(tree, currentPath, level);
        }
    }

    /**
     * Expand all the children of this node.
     *
     * @param tree the JTree element
     * @param pathToNode the path to node to expand all its children
     */
    public static void expandChildNodes(final JTree tree, final TreePath pathToNode) {

        // The level is unbounded, so the whole subtree below the node is expanded, not only its
        // direct children.
        expandNodesOfLevels(tree, pathToNode, Integer.MAX_VALUE);
    }

    /**
     * Expand all the nodes in the tree.
     *
     * @param tree the JTree element
     */
    public static void expandAll(final JTree tree) {

        final TreePath rootPath = new TreePath(tree.getModel().getRoot());

        expandNodesOfLevels(tree, rootPath, Integer.MAX_VALUE);
    }

    /**
     * Collapse all the nodes of the tree from the level of the given path.
     *
     * @param tree the JTree element
     * @param pathToLevel the path giving the level to collapse from
     */
    public static void collapseAllNodesFromLevel(final JTree tree, final TreePath pathToLevel) {

        // A null path gives -1 and a root-only path gives 0, and neither collapses anything.
        final int level = ((pathToLevel==null) ? -1 : pathToLevel.getPathCount() - 1);

        // Paths longer than the level get collapsed. For [root, a, b] the level is 2, so every
        // expanded node at b's depth or deeper collapses while the root and its children stay
        // open.
        if (level >= 1) {

            final TreePath rootPath = new TreePath(tree.getModel().getRoot());

            collapseNodesOfLevels(tree, rootPath, level);
        }
    }

    /**
     * Collapse all the children of this node.
     *
     * @param tree the JTree element
     * @param pathToNode the path to node to collapse all its children
     */
    public static void collapseChildNodes(final JTree tree, final TreePath pathToNode) {

        // The level is compared with the absolute path count, so every expanded path under the
        // node collapses, including the node itself unless it is the root.
        collapseNodesOfLevels(tree, pathToNode, 1);
    }

    /**
     * Collapse all the nodes in the tree.
     *
     * @param tree the JTree element
     */
    public static void collapseAll(final JTree tree) {

        final TreePath rootPath = new TreePath(tree.getModel().getRoot());

        // Level 1 spares only the root path and leaves its own expansion state unchanged.
        collapseNodesOfLevels(tree, rootPath, 1);
    }

    /**
     * Expand all the nodes that are children of the current path.
     *
     * @param tree the JTree element
     * @param currentPath the current path to expand
     * @param toLevel expand all levels until this level
     */
    private static void expandNodesOfLevels(final JTree tree, final TreePath currentPath, final int toLevel) {

        final int currentLevel = currentPath.getPathCount();

        if (currentLevel < toLevel) {

            // A node that is already expanded keeps its expanded descendants. Only a collapsed
            // node gets its remembered descendants reset.
            if (tree.isCollapsed(currentPath)) {

                // getExpandedDescendants returns null for a path that is not expanded, so the node
                // must be expanded before the collapse below can find its old expanded
                // descendants.
                tree.expandPath(currentPath);

                // collapse the descendants left expanded from before, then expand the node again
                collapseChildNodes(tree, currentPath);
                // The collapse above also collapses this node itself unless it is the root, so it
                // has to be expanded a second time.
                tree.expandPath(currentPath);

            }

            final Object currentNode = currentPath.getLastPathComponent();
            final TreeModel model = tree.getModel();

            // Children are visited whether or not this node was just expanded. The recursion depth
            // equals the tree depth.
            final int len = model.getChildCount(currentNode);
            for (int i=0; i<len; i++) {

                final RecursiveTreePath child =
                    new RecursiveTreePath(currentPath, model.getChild(currentNode, i));

                expandNodesOfLevels(tree, child, toLevel);
            }
        }
    }

    /**
     * Collapse all the nodes that are children of the current path.
     *
     * @param tree the JTree element
     * @param basePath the base path to collapse
     * @param fromLevel collapse all levels deeper than this level
     */
    private static void collapseNodesOfLevels(final JTree tree, final TreePath basePath, final int fromLevel) {

        // This is null when the base path is not expanded, and then nothing is collapsed.
        final Enumeration<TreePath> expandedEnum = tree.getExpandedDescendants(basePath);
        if (expandedEnum != null) {

            // grab all the paths
            final List<TreePath> expandedList = new ArrayList<TreePath>();
            while (expandedEnum.hasMoreElements()) {
                expandedList.add(expandedEnum.nextElement());
            }

            // sort them from max to min size
            Collections.sort(expandedList, PATH_SORTER);

            // now collapse the nodes with bigger path (most nested first)
            final int len = expandedList.size();
            // JTree.collapsePath also makes the path viewable by expanding its ancestors. A parent
            // collapsed before its children would therefore be reopened, and the deepest-first
            // order avoids that.
            for (int i=0; i<len; i++) {

                final TreePath path = expandedList.get(i);
                final int level = path.getPathCount();

                // This compares the absolute path count, not the depth below the base path.
                if (level > fromLevel) {
                    tree.collapsePath(path);
                }
            }
        }
    }

    /**
     * A special comparator used to sort the tree paths based on their size, from bigger to smaller.
     */
    static class PathSorter implements Comparator<TreePath> {

        /**
         * Paths are ordered by descending path count. Nulls come first and equal counts compare as
         * 0, so the stable sort keeps their enumeration order.
         */
        @Override public int compare(final TreePath path1, final TreePath path2) {

            // we sort our paths from max size to min size

            if (path1 == path2) {
                // same path!
                return 0;
            }
            else if (path1 == null) {
                return -1;
            }
            else if (path2 == null) {
                return 1;
            }
            else {

                final int len1 = path1.getPathCount();
                final int len2 = path2.getPathCount();

                if (len1 != len2) {
                    return (len1 < len2 ? 1 : -1);
                }
                else {
                    return 0;
                }
            }
        }
    }

    /**
     * Adds a right-button popup menu whose actions apply to the row under the cursor. Each call
     * adds one more mouse listener to the tree.
     */
    public static void registerHelperListener(final JTree tree) {

        tree.addMouseListener(new MouseAdapter() {

            public @Override void mousePressed(final MouseEvent mouseEvt) {

                if (mouseEvt.getButton() == MouseEvent.BUTTON3) {

                    // This is null when the press is not on a row, and then no menu is shown.
                    final TreePath path = tree.getPathForLocation(mouseEvt.getX(), mouseEvt.getY());

                    if (path != null) {

                        // select the clicked path so the menu options apply to it
                        tree.setSelectionPath(path);

                        // The menu is rebuilt on every press so that its actions capture the
                        // clicked path.
                        final JPopupMenu popup = new JPopupMenu();

                        final JMenuItem expandAllItem = new JMenuItem("Expand All");
                        expandAllItem.addActionListener(new ActionListener() {
                            @Override public void actionPerformed(final ActionEvent e) {
                                expandAll(tree);
                            }
                        });
                        popup.add(expandAllItem);

                        final JMenuItem expandChildItem = new JMenuItem("Expand Children");
                        expandChildItem.addActionListener(new ActionListener() {
                            @Override public void actionPerformed(final ActionEvent e) {
                                expandChildNodes(tree, path);
                            }
                        });
                        popup.add(expandChildItem);

                        final JMenuItem expandLevelItem = new JMenuItem("Expand To This Level");
                        expandLevelItem.addActionListener(new ActionListener() {
                            @Override public void actionPerformed(final ActionEvent e) {
                                expandAllNodesToLevel(tree, path);
                            }
                        });
                        popup.add(expandLevelItem);

                        final JMenuItem collapseAllItem = new JMenuItem("Collapse All");
                        collapseAllItem.addActionListener(new ActionListener() {
                            @Override public void actionPerformed(final ActionEvent e) {
                                collapseAll(tree);
                            }
                        });
                        popup.add(collapseAllItem);

                        final JMenuItem collapseChildItem = new JMenuItem("Collapse Children");
                        collapseChildItem.addActionListener(new ActionListener() {
                            @Override public void actionPerformed(final ActionEvent e) {
                                collapseChildNodes(tree, path);
                            }
                        });
                        popup.add(collapseChildItem);

                        final JMenuItem collapseLevelItem = new JMenuItem("Collapse To This Level");
                        collapseLevelItem.addActionListener(new ActionListener() {
                            @Override public void actionPerformed(final ActionEvent e) {
                                collapseAllNodesFromLevel(tree, path);
                            }
                        });
                        popup.add(collapseLevelItem);

                        popup.show(tree, mouseEvt.getX(), mouseEvt.getY());
                    }
                }
            }
        });
    }

    /**
     * TreePath's constructor that takes a parent path and a last component is protected. This
     * subclass makes it public so child paths can be built from a parent path.
     */
    public static class RecursiveTreePath extends TreePath {

        /**
         * Creates a new RecursiveTreePath object by appending the last path element to the parent TreePath.
         *
         * @param parent the path that defines the beginning elements of the path.
         * @param last Last path component
         * @see #getParentPath
         */
        public RecursiveTreePath(final TreePath parent, final Object last) {

            super(parent, last);
        }
    }
}
