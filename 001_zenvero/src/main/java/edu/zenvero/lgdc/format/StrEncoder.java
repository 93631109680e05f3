package edu.zenvero.lgdc.format;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.Arrays;

public class StrEncoder {

    public static byte[] run(String str, Charset charset) {
        /* put in bytes[] array all chars from str. Return bytes[] */

        if (str == null) throw new IllegalArgumentException("str is null");

        CharBuffer cb = CharBuffer.wrap(str.toCharArray());
        CharsetEncoder encoder = charset.newEncoder();
        // This is an upper bound, so encode cannot overflow. For example, UTF-8 "ab" allocates 6
        // bytes and writes 2.
        ByteBuffer bb = ByteBuffer.allocate((int) Math.ceil((double) encoder.maxBytesPerChar() * str.length()));  // room for the maximum number of bytes per character

        // newEncoder reports malformed or unmappable input by default, so such text throws rather
        // than being replaced.
        CoderResult result = encoder.encode(cb, bb, true);
        if (!result.isUnderflow())
            throw new RuntimeException("bad string --> bytes conversion");
        // flush writes any state a stateful encoder still holds, so it must follow the final
        // encode.
        result = encoder.flush(bb);
        if (!result.isUnderflow())
            throw new RuntimeException("bad string --> bytes conversion");

        // The backing array is returned as is only when it is exactly full. Otherwise it is
        // trimmed to the bytes written. An empty str gives an empty array.
        if (bb.remaining() == 0)
            return bb.array();
        else
            return Arrays.copyOf(bb.array(), bb.position());
    }

    public static int run(String str, byte[] bytes, Charset charset) {
        /* place all chars from str in bytes[] array from element 0 to element bytes.length - 1. Return the number
         * of bytes written to bytes[]
         * */

        if (bytes == null) throw new IllegalArgumentException("bytes is null");

        // The whole array is the output window.
        return run(str, bytes, 0, bytes.length, charset);
    }

    public static int run(String str, byte[] bytes, int offset, int length, Charset charset) {
        /* place all chars from str in bytes[] array from element offset to element offset + length - 1. Return the number
         * of bytes written to bytes[].
         * Here: 0 <= offset < bytes.length,  0 < length <= bytes.length - offset
         * */

        if (str == null) throw new IllegalArgumentException("str is null");
        if (bytes == null) throw new IllegalArgumentException("bytes is null");
        if (charset == null) throw new IllegalArgumentException("charset is null");
        if (offset < 0) throw new IllegalArgumentException("offset < 0");
        if (length < str.length()) throw new IllegalArgumentException("length < str.length()");
        if (offset + length > bytes.length) throw new IllegalArgumentException("offset + length > bytes.length");

        CharBuffer cb = CharBuffer.wrap(str.toCharArray());
        // wrap sets the position to offset, so position - offset is the number of bytes written.
        ByteBuffer bb = ByteBuffer.wrap(bytes, offset, length);

        CharsetEncoder encoder = charset.newEncoder();
        CoderResult result = encoder.encode(cb, bb, true);
        // A window too small for the encoded text gives an overflow result and throws. Bytes
        // already placed stay written.
        if (!result.isUnderflow())
            throw new RuntimeException("bad string --> bytes conversion");
        result = encoder.flush(bb);
        if (!result.isUnderflow())
            throw new RuntimeException("bad string --> bytes conversion");

        return bb.position() - offset;
    }

    public static byte[] runISO_8859_1(String str, boolean no_check_flag) {
        /* put in bytes[] array all chars from str. Return bytes[]
         * If no_check_flag is set, method assumes that in str no characters with value > 255
         * */
        if (str == null) throw new IllegalArgumentException("str is null");

        int len = str.length();
        byte[] bb = new byte[len];
        char ch;
        if (!no_check_flag) { // check for non-ISO-8859-1 characters
            for (int i = 0; i < len; i++) {
                ch = str.charAt(i);
                // A char with any bit set in its high byte is outside 0..255.
                if ((ch & 0xFF00) != 0)
                    throw new IllegalArgumentException("string contains non ISO-8859-1 character(s)");
                bb[i] = (byte)str.charAt(i);
            }
        } else {
            for (int i = 0; i < len; i++) bb[i] = (byte)str.charAt(i);
        }
        return bb;
    }

    public static void runISO_8859_1(String str, byte[] bytes) {
        /* place all chars from str in bytes[] array from element 0, checking for characters with value > 255 */

        runISO_8859_1(str, bytes, 0, false);
    }

    public static void runISO_8859_1(String str, byte[] bytes, int offset, boolean no_check_flag) {
        /* place all chars from str in bytes[] array from element offset to element offset + str.length(). Return nothing
         * Here: 0 <= offset < bytes.length,  0 <= offset + str.length() <= bytes.length
         * If no_check_flag is set, method assumes that in str no characters with value > 255
         * */
        if (str == null) throw new IllegalArgumentException("str is null");

        int len = str.length();
        if (bytes == null) throw new IllegalArgumentException("bytes is null");
        if (offset < 0) throw new IllegalArgumentException("offset < 0");
        if (offset + len > bytes.length) throw new IllegalArgumentException("offset + str.length() > bytes.length");

        char ch;
        if (!no_check_flag) { // check for non-ISO-8859-1 characters
            for (int i = 0; i < len; i++) {
                ch = str.charAt(i);
                // Chars before the rejected one have already been written into bytes.
                if ((ch & 0xFF00) != 0)
                    throw new IllegalArgumentException("string contains non ISO-8859-1 character(s)");
                bytes[offset + i] = (byte)str.charAt(i);
            }
        } else {
            for (int i = 0; i < len; i++) bytes[offset + i] = (byte)str.charAt(i);
        }
    }
}
