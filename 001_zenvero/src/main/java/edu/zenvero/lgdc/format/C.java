package edu.zenvero.lgdc.format;

import edu.zenvero.lgdc.graph.ColorUtils;

import java.awt.Color;

/**
 * Common constants.
 */
public class C {

    /** Units of information volume, each 1024 times the previous one */
    public static final String[] INFO_VOLUME_UNITS_NAMES = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    /** Color of the hot key letter in button labels */
    public static final Color COLOR_HOT_KEY = Color.BLUE;

    private C() {
    }

    /** "#RRGGBB" */
    public static String getHtmlColorStr(Color color) {
        return ColorUtils.getHTMLColor(color);
    }
}
