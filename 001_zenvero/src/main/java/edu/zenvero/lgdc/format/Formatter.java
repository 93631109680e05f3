package edu.zenvero.lgdc.format;

import java.util.Locale;

/**
 * printf-style formatting with '.' as decimal separator, and left padding.
 */
public class Formatter {

    private Formatter() {
    }

    /** String.format in the US locale */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /** The string padded on the left with spaces to the width */
    public static String padLeft(String s, int width) {
        return padLeft(s, width, ' ');
    }

    /** The string padded on the left with padChar to the width */
    public static String padLeft(String s, int width, char padChar) {
        return FC.nC2S(padChar, width - s.length()) + s;
    }
}
