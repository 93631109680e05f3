package edu.zenvero.lgdc.format;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Decodes bytes to text.
 */
public class StrDecoder {

    private StrDecoder() {
    }

    /** The length bytes from data[offset] decoded with the charset */
    public static String run(byte[] data, int offset, int length, Charset charset) {
        return charset.decode(ByteBuffer.wrap(data, offset, length)).toString();
    }
}
