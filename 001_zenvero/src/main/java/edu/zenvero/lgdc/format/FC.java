package edu.zenvero.lgdc.format;

import java.util.Locale;

/**
 * Format conversions: numbers to fixed-width strings and back.
 * Numbers are written with '.' as decimal separator whatever the default locale.
 */
public class FC {

    private FC() {
    }

    /** n copies of the character; empty string if n <= 0 */
    public static String nC2S(char c, int n) {
        return StrUtil.repeat(c, Math.max(n, 0));
    }

    /** Value with the given decimals right-aligned in the width (longer if it does not fit) */
    public static String DoubleToString(double value, int width, int decimals) {
        return String.format(Locale.US, "%" + (width > 0 ? width : "") + "." + decimals + "f", value);
    }

    /** Value with the given decimals, no padding */
    public static String doubleToString(double value, int decimals) {
        return DoubleToString(value, 0, decimals);
    }

    /** Value with the given decimals; trailing zeros (and a trailing '.') dropped if trimZeros */
    public static String doubleToString(double value, int decimals, boolean trimZeros) {
        String s = doubleToString(value, decimals);
        if (trimZeros && s.indexOf('.') >= 0) {
            s = s.replaceAll("0+$", "");
            if (s.endsWith("."))
                s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** Value right-aligned in the width with spaces */
    public static String IntegerToString(int value, int width) {
        return IntegerToString(value, width, ' ');
    }

    /** Value right-aligned in the width, padded on the left with padChar */
    public static String IntegerToString(int value, int width, char padChar) {
        String s = Integer.toString(value);
        return nC2S(padChar, width - s.length()) + s;
    }

    /** The string padded on the right with spaces to the length */
    public static String padRight(String s, int length) {
        return padRight(s, length, ' ');
    }

    /** The string padded on the right with padChar to the length */
    public static String padRight(String s, int length, char padChar) {
        return s + nC2S(padChar, length - s.length());
    }

    /** Upper-case hex digits, zero-padded on the left to the width */
    public static String int2HexStr(int value, int width) {
        String s = Integer.toHexString(value).toUpperCase();
        return nC2S('0', width - s.length()) + s;
    }

    /** Upper-case hex digits, zero-padded on the left to the width */
    public static String long2HexStr(long value, int width) {
        String s = Long.toHexString(value).toUpperCase();
        return nC2S('0', width - s.length()) + s;
    }

    /**
     * Unsigned number of length bytes from data[offset]: most significant byte first,
     * or least significant first if inverted
     */
    public static long unsignedBytes2Long(byte[] data, int offset, int length, boolean inverted) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            int index = inverted ? offset + length - 1 - i : offset + i;
            value = (value << 8) | (data[index] & 0xFF);
        }
        return value;
    }

    /** Integer in the string (blanks around it ignored); 0 if blank or not a number */
    public static int StringToInteger(String s) {
        return StringToInteger(s, 0);
    }

    /** Integer in the string from the offset on (blanks ignored); 0 if blank or not a number */
    public static int StringToInteger(String s, int offset) {
        return (int) StringToLong(s, offset, 0);
    }

    /** Long in the string (blanks ignored); 0 if blank or not a number */
    public static long StringToLong(String s) {
        return StringToLong(s, 0, 0);
    }

    /** Long in the string from the offset on (blanks ignored); defaultValue if blank or not a number */
    public static long StringToLong(String s, int offset, long defaultValue) {
        try {
            return Long.parseLong(s.substring(offset).trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /** Double in the string (blanks ignored); 0 if blank or not a number */
    public static double StringToDouble(String s) {
        return StringToDouble(s, 0, 0);
    }

    /** Double in the string from the offset on (blanks ignored); defaultValue if blank or not a number */
    public static double StringToDouble(String s, int offset, double defaultValue) {
        try {
            return Double.parseDouble(s.substring(offset).trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /** The text split into lines at "\n", "\r\n" or "\r" */
    public static String[] str2LinesArray(String text) {
        return text.split("\r\n|\r|\n", -1);
    }
}
