package com.altatro.paycontrol.sdk;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Utilities for encoding/decoding (bytes &lt;-&gt; HEX/Base64).
 *
 * <p>Provides helper functions for converting between byte arrays and
 * hex or Base64 string representations.
 */
public abstract class ByteUtils {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * The same digits as {@link #HEX_DIGITS}.
     */
    public static final char[] HEX_CHARS = HEX_DIGITS;

    /**
     * Strips the pad bytes AesKeystoreCipher appends; see {@link SdkHelper#removePadding(byte[])}.
     */
    public static byte[] removePadding(byte[] data) {
        return SdkHelper.removePadding(data);
    }

    /**
     * Protects a key value before it is stored; see {@link SdkHelper#protectBytes(byte[])}.
     */
    public static byte[] prepareForStorage(byte[] data) {
        return SdkHelper.protectBytes(data);
    }

    /**
     * Converts byte array into Base64 string.
     *
     * @param input byte array to encode
     * @return Base64-encoded string
     */
    public static String toBase64(byte[] input) {
        try {
            // NO_WRAP keeps the output to one line with no newlines, which suits embedding in JSON
            // or headers.
            return new String(Base64.encode(input, Base64.NO_WRAP), Charset.forName("UTF-8"));
        } catch (Exception e) {
            return new String(Base64.encode(input, Base64.NO_WRAP));
        }
    }

    /**
     * Converts long value into byte array representation.
     *
     * @param value long value to convert
     * @return byte array representation (leading zeros trimmed)
     */
    public static byte[] longToBytes(Long value) {
        // Leading zero bytes are trimmed big-endian. For example, 0x0102 gives {1, 2}, 0 gives an
        // empty array, and negative values keep all 8 bytes. A null Long throws on unboxing.
        int i = 0;
        byte[] buffer = ByteBuffer.allocate(8).putLong(value).array();
        while ((i < buffer.length) && (buffer[i] == ((byte) 0))) {
            i++;
        }

        byte[] result = new byte[buffer.length - i];
        System.arraycopy(buffer, i, result, 0, result.length);

        return result;
    }

    /**
     * Encodes byte array into hexadecimal string.
     *
     * @param raw byte array to encode
     * @return hex-encoded string, or null if input is null
     */
    public static String toHex(byte[] raw) {
        if (raw == null) {
            return null;
        }

        // This array is never used; the StringBuilder builds the result.
        char[] hex = new char[2 * raw.length];
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < raw.length; i++) {
            int v = raw[i] & 0xFF;
            // The high nibble goes first, in lowercase. For example, byte 0xAB gives "ab".
            sb.append(HEX_DIGITS[v >>> 4]);
            sb.append(HEX_DIGITS[v & 0x0F]);
        }

        return sb.toString();
    }

    /**
     * Decodes HEX-encoded string into a byte array.
     *
     * @param hex hex-encoded string
     * @return decoded byte array, or null if input is invalid hex
     */
    public static byte[] fromHex(String hex) {
        // The empty string and any non-hex character, including a "0x" prefix, give null.
        if ((hex == null) || !hex.matches("[0-9a-fA-F]+")) {
            return null;
        }

        int len = hex.length();
        byte[] data = new byte[len / 2];
        int i = 0;

        // An odd length is not rejected. On the last pass, i+1 goes past the end and charAt
        // throws.
        while (i < len) {
            // Two characters make one byte. For example, "7f" gives (7 << 4) + 15 = 127.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) +  Character.digit(hex.charAt(i+1), 16));
            i += 2;
        }

        return data;
    }
}
