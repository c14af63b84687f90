package net.sf.alnorix.gui.cmp;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import net.sf.alnorix.setting.Settings;

/**
 * A dialog that keeps its bounds in the settings under a key: the bounds saved when the last
 * dialog with that key was disposed win over the default ones.
 */
public class SizedDialog extends JDialog {

	/** How default bounds are placed. */
	public enum LocationType {
		/** The location is relative to the owner window, or to the screen without owner. */
		RELATIVE
	}

	private final Settings settings;
	private final String key;
	private boolean defaultBoundsSet;

	/**
	 * @param owner	the owner window, or a component inside it (may be null)
	 * @param sett	the settings storing the bounds
	 * @param settingKey	the key of the bounds in the settings
	 */
	public SizedDialog(Component owner, Settings sett, String settingKey) {
		super(owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner));
		settings = sett;
		key = settingKey;
	}

	/**
	 * Sets the bounds used when none are saved.
	 * 
	 * @param type	how the location is placed
	 * @param bounds	the default bounds
	 */
	public void setDefaultBounds(LocationType type, Rectangle bounds) {
		Rectangle r = new Rectangle(bounds);
		if (type == LocationType.RELATIVE && getOwner() != null) {
			r.translate(getOwner().getX(), getOwner().getY());
		}
		setBounds(r);
		defaultBoundsSet = true;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			int[] saved = settings == null ? null : settings.getIntArrayProperty(key, null);
			if (saved != null && saved.length == 4) {
				setBounds(saved[0], saved[1], saved[2], saved[3]);
			} else if (!defaultBoundsSet) {
				pack();
				setLocationRelativeTo(getOwner());
			}
		}
		super.setVisible(visible);
	}

	/** Saves the current bounds under the key before disposing. */
	@Override
	public void dispose() {
		if (settings != null && isVisible()) {
			settings.setIntArrayProperty(key, new int[] {getX(), getY(), getWidth(), getHeight()});
		}
		super.dispose();
	}
}
