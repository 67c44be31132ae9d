package tech.brisavik.sdk.core;

public final class SdkUtils {

    /**
     * The private constructor keeps this holder class from being instantiated.
     */
    private SdkUtils() {}
}
