package tech.brisavik.sdk.core;

import android.util.Log;

/**
 * Trace output of the SDK; messages are written only while tracing is enabled through
 * PCSDK.setLogLevel.
 */
public abstract class Logger {

    public static void log(String message) {
        if (PaymentCryptoCore.traceEnabled) {
            Log.d("PCSDK-SDK", message);
        }
    }
}
