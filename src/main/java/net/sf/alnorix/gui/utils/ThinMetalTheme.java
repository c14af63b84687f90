package net.sf.alnorix.gui.utils;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * An alternate metal theme for the Swing look and feel.  Based on the {@code DefaultMetalTheme},
 * with its own primary colors and the system text font used for controls and menus.
 */
public class ThinMetalTheme extends DefaultMetalTheme {

    /**
     * Built once per theme instance and returned by the overridden primary color getters below.
     */
    private final ColorUIResource primary1;
    private final ColorUIResource primary2;
    private final ColorUIResource primary3;

    public ThinMetalTheme() {
        // define the blue primary colors of the theme
        primary1 = new ColorUIResource(0, 58, 178);
        primary2 = new ColorUIResource(98, 150, 215);
        primary3 = new ColorUIResource(150, 200, 255);

    }

    @Override
    public String getName() {
        return "Thin";
    }

    @Override
    protected ColorUIResource getPrimary1() {
        return primary1;
    }

    @Override
    protected ColorUIResource getPrimary2() {
        return primary2;
    }

    @Override
    protected ColorUIResource getPrimary3() {
        return primary3;
    }

    /**
     * Controls and menus share the system text font rather than the theme's own control and menu
     * fonts.
     */
    @Override
    public FontUIResource getControlTextFont() {
        return getSystemTextFont();
    }

    @Override
    public FontUIResource getMenuTextFont() {
        return getSystemTextFont();
    }
}
