/*
 * Checks that installing ThinMetalTheme under MetalLookAndFeel yields the theme's primary colours
 * and uses its system text font for buttons.
 */
package net.sf.alnorix.gui.utils;

import static org.junit.Assert.*;

import java.awt.Color;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import org.junit.Test;

public class ThinMetalThemeTest {

	@Test
	public void metalLookAndFeelUsesTheThemeColoursAndFont() throws Exception {
		LookAndFeel previous = UIManager.getLookAndFeel();
		ThinMetalTheme theme = new ThinMetalTheme();
		MetalLookAndFeel.setCurrentTheme(theme);
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		try {
			assertEquals(new Color(0, 58, 178), MetalLookAndFeel.getPrimaryControlDarkShadow());
			assertEquals(new Color(98, 150, 215), MetalLookAndFeel.getPrimaryControlShadow());
			assertEquals(new Color(150, 200, 255), MetalLookAndFeel.getPrimaryControl());
			assertEquals(theme.getSystemTextFont(), UIManager.getFont("Button.font"));
		} finally {
			// The current theme and look and feel are global state, so both are reset here to keep
			// later tests unaffected.
			MetalLookAndFeel.setCurrentTheme(new OceanTheme());
			UIManager.setLookAndFeel(previous);
		}
	}
}
