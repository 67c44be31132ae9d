package com.altatro.paycontrol.sdk;

/**
 * Value helpers of the SDK.
 */
final class SdkUtils {

    private SdkUtils() {
    }

    /**
     * Lenient integer parse; see {@link SdkHelper#parseInt(String)}.
     */
    static int toInt(String value) {
        return SdkHelper.parseInt(value);
    }
}
