package net.sf.alnorix.gui.framework;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Describes actions and builds a toolbar of those that have a toolbar position.
 */
public class ActionRepository {

	/** The kept actions that have a toolbar position, by position. */
	private final Map<String, Action> toolbarActions = new TreeMap<String, Action>();

	/**
	 * Describes an action, and keeps it when it has a toolbar position.
	 * 
	 * @param id	the action command
	 * @param name	the name
	 * @param description	the short description
	 * @param mnemonic	the mnemonic key, or null
	 * @param accelerator	the accelerator, or null
	 * @param toolbarPosition	the position in the toolbar ("a0" before "a1"), or null
	 * @param icon	the small icon
	 * @param action	the action
	 * @return the action
	 */
	public Action addAction(String id, String name, String description, Integer mnemonic, KeyStroke accelerator,
			String toolbarPosition, Icon icon, Action action) {
		action.putValue(Action.NAME, name);
		action.putValue(Action.SHORT_DESCRIPTION, description);
		action.putValue(Action.ACTION_COMMAND_KEY, id);
		action.putValue(Action.SMALL_ICON, icon);
		if (mnemonic != null) {
			action.putValue(Action.MNEMONIC_KEY, mnemonic);
		}
		if (accelerator != null) {
			action.putValue(Action.ACCELERATOR_KEY, accelerator);
		}
		if (toolbarPosition != null) {
			toolbarActions.put(toolbarPosition, action);
		}
		return action;
	}

	/** @return the number of kept actions that have a toolbar position */
	public int getToolbarActionCount() {
		return toolbarActions.size();
	}

	/** @return a toolbar holding the actions, named under their icons, in the order of their positions */
	public JToolBar createToolBar() {
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		for (Action action : toolbarActions.values()) {
			JButton button = toolbar.add(action);
			button.setHideActionText(false);
		}
		return toolbar;
	}
}
