/*
 * Static helpers that turn bytes into lowercase hex or Base64 text, parse hex text back into
 * bytes, and encode a long as big-endian bytes with no leading zero bytes.
 */
package tech.brisavik.sdk.core;

import android.util.Base64;

import java.nio.ByteBuffer;

public abstract class HexUtils {
    public static final char[] HEX_CHARS;

    // big-endian bytes of the value without leading zero bytes
    public static byte[] longToBytes(final Long l) {
        // l must not be null, because putLong unboxes it.
        final ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(l);
        final byte[] bytes = buffer.array();
        // For 258 the bytes are 00..00 01 02, so i stops at 6 and {1, 2} is returned. For 0 every
        // byte is zero, so i reaches 8 and an empty array is returned.
        int i = 0;
        while (i < bytes.length && bytes[i] == 0) {
            ++i;
        }

        final int temp = bytes.length - i;
        final byte[] result = new byte[temp];
        System.arraycopy(bytes, i, result, 0, temp);
        return result;
    }

    public static String base64Encode(final byte[] bytes) {
        try {
            // Base64.NO_WRAP: the output has no line breaks.
            return new String(Base64.encode(bytes, Base64.NO_WRAP), "UTF8");
        } catch (Exception e) {
            return new String(Base64.encode(bytes, Base64.NO_WRAP));
        }
    }



    public static String toHex(final byte[] in) {
        if (in == null) {
            return null;
        } else {
            char[] chars = new char[in.length * 2];

            for (int i = 0; i < in.length; ++i) {
                // Masking with 255 maps a negative byte to 0 to 255. For example, 0xAB gives 'a'
                // from the high nibble and 'b' from the low one.
                int v = in[i] & 255;
                chars[i * 2] = HEX_CHARS[v >>> 4];
                chars[i * 2 + 1] = HEX_CHARS[v & 15];
            }

            return new String(chars);
        }
    }

    public static byte[] fromHex(final String in) {
        // Only non-empty strings made entirely of hex digits pass. Null, empty or any other input
        // returns null.
        if (in != null && in.matches("[0-9a-fA-F]+")) {
            int len = in.length();
            byte[] bytes = new byte[len / 2];

            // The length must be even. For "abc", the second step reads charAt(3) and throws
            // StringIndexOutOfBoundsException.
            for (int i = 0; i < len; i += 2)
                bytes[i / 2] = (byte) ((Character.digit(in.charAt(i), 16) << 4) + Character.digit(in.charAt(i + 1), 16));

            return bytes;
        } else {
            return null;
        }
    }

    static {
        // HEX_DIGITS is declared after this block, so it receives this already filled array, the
        // same object.
        HEX_CHARS = "0123456789abcdef".toCharArray();
    }

    /** Same as {@link #HEX_CHARS}. */
    public static final char[] HEX_DIGITS = HEX_CHARS;

    /**
     * See {@link #fromHex(String)}.
     */
    public static byte[] getBytes(final String in) {
        return fromHex(in);
    }
}
