package com.altatro.paycontrol.sdk;

/**
 * Value helpers of the SDK.
 */
final class SdkUtils {

    private SdkUtils() {
    }

    /**
     * Lenient integer parse; see {@link ByteUtils2#parseInt(String)}.
     */
    static int toInt(String value) {
        return ByteUtils2.parseInt(value);
    }
}
