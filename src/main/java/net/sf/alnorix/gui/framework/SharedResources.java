package net.sf.alnorix.gui.framework;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Icons shipped in the library's jar, under net/sf/alnorix/gui/framework/icons.
 */
public class SharedResources {

	private static final Map<String, ImageIcon> ICONS = new HashMap<String, ImageIcon>();

	/**
	 * @param name	the icon file name
	 * @return the icon, loaded once and kept; null when there is no such file
	 */
	public static synchronized ImageIcon getIcon(String name) {
		if (!ICONS.containsKey(name)) {
			URL url = SharedResources.class.getResource("icons/" + name);
			ICONS.put(name, url == null ? null : new ImageIcon(url));
		}
		return ICONS.get(name);
	}
}
