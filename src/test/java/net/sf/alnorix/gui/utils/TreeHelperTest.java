/*
 * Checks TreeHelper's expand and collapse helpers and its right-click popup on a tree of root, a
 * (with a1 and its child a11) and b (with b1). expanded() reports the state of the three inner
 * nodes as a string such as "a a1 -", which each assertion compares against.
 */
package net.sf.alnorix.gui.utils;

import static net.sf.alnorix.gui.SwingTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class TreeHelperTest {

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
	private final DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
	private final DefaultMutableTreeNode a1 = new DefaultMutableTreeNode("a1");
	private final DefaultMutableTreeNode b = new DefaultMutableTreeNode("b");
	private final JTree tree;

	public TreeHelperTest() {
		root.add(a);
		root.add(b);
		a.add(a1);
		a1.add(new DefaultMutableTreeNode("a11"));
		b.add(new DefaultMutableTreeNode("b1"));
		tree = new JTree(root);
	}

	private TreePath path(DefaultMutableTreeNode node) {
		return new TreePath(node.getPath());
	}

	/** @return which of a, a1 and b are expanded, such as "a a1 -" */
	private String expanded() {
		return (tree.isExpanded(path(a)) ? "a " : "- ") + (tree.isExpanded(path(a1)) ? "a1 " : "- ") + (tree.isExpanded(path(b)) ? "b" : "-");
	}

	@Test
	public void expandsAndCollapsesByNodeAndLevel() {
		TreeHelper.expandAll(tree);
		assertEquals("a a1 b", expanded());
		TreeHelper.collapseAll(tree);
		assertEquals("- - -", expanded());
		// Collapsing everything still leaves the root expanded, so its children stay visible.
		assertTrue(tree.isExpanded(path(root)));

		TreeHelper.expandChildNodes(tree, path(a));
		assertEquals("a a1 -", expanded());
		TreeHelper.collapseChildNodes(tree, path(a));
		assertEquals("- - -", expanded());

		// Expanding to a1's level opens the depth-one nodes a and b but leaves a1 collapsed;
		// collapsing from that level after a full expand closes only a1.
		TreeHelper.expandAllNodesToLevel(tree, path(a1));
		assertEquals("a - b", expanded());
		TreeHelper.expandAll(tree);
		TreeHelper.collapseAllNodesFromLevel(tree, path(a1));
		assertEquals("a - b", expanded());
	}

	@Test
	public void rightClickPopupActsOnTheClickedRow() throws Exception {
		// The tree is shown in a frame so its rows have bounds and a popup can appear.
		JFrame frame = onEdt(() -> {
			JFrame f = new JFrame();
			f.add(tree);
			TreeHelper.registerHelperListener(tree);
			f.setSize(300, 300);
			f.setVisible(true);
			return f;
		});
		try {
			onEdt(() -> {
				Rectangle row = tree.getPathBounds(path(a));
				// A right press on a's row with the popup-trigger flag set is expected to select a
				// before the popup opens.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
						row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3));
				return null;
			});
			assertEquals(path(a), tree.getSelectionPath());
			click(onEdt(() -> popupItem("Expand Children")));
			assertEquals("a a1 -", expanded());
		} finally {
			onEdt(() -> { frame.dispose(); return null; });
		}
	}
}
