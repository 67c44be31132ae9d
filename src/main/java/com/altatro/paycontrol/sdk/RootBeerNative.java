package com.altatro.paycontrol.sdk;

/**
 * Native root detection implementation.
 *
 * <p>This class provides native root detection via JNI.
 * It loads the DSS wrapper library on class initialization.
 */
class RootBeerNative {

    static {
        // A failed load leaves loaded false instead of throwing, so callers must check loaded
        // before calling the native methods.
        boolean wasLoaded = false;

        try {
            System.loadLibrary("dsswrapper");

            wasLoaded = true;
    } catch (UnsatisfiedLinkError ignored) { }

        loaded = wasLoaded;
    }

    /** Whether the native library was loaded. */
    public static final boolean loaded;

    /**
     * Enables or disables native debug messages.
     *
     * @param log whether logging should be enabled
     *
     * @return native status code
     */
    public native int setLogDebugMessages(boolean log);

    /**
     * Checks for root access using native methods.
     *
     * @param args check parameters
     *
     * @return status code indicating detection result
     */
    public native int checkForRoot(Object[] args);

    public RootBeerNative() {
    }
}
