package net.sf.alnorix.gui;

import java.awt.Font;

import javax.swing.JComponent;

/**
 * User interface helpers.
 */
public class UiUtils {

	/**
	 * Scales the font of a label.
	 * 
	 * @param label	the label
	 * @param factor	the size factor
	 * @param bold	true for a bold font, else the style is kept
	 */
	public static void resizeLabelFont(JComponent label, float factor, boolean bold) {
		Font font = label.getFont();
		label.setFont(font.deriveFont(bold ? font.getStyle() | Font.BOLD : font.getStyle(), font.getSize2D() * factor));
	}
}
