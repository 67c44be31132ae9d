package tech.brisavik.sdk.core;

/**
 * The byte helpers of {@link HexUtils} under the names the key activation and signing code calls.
 */
public final class ByteEncoding {

    /** See {@link HexUtils#HEX_CHARS}. */
    public static final char[] ALPHABET = HexUtils.HEX_CHARS;

    private ByteEncoding() {
    }

    /**
     * See {@link HexUtils#base64Encode(byte[])}.
     */
    public static String distillBase64(byte[] bytes) {
        return HexUtils.base64Encode(bytes);
    }

    /**
     * See {@link HexUtils#longToBytes(Long)}.
     */
    public static byte[] locateLibrary(long value) {
        return HexUtils.longToBytes(value);
    }
}
