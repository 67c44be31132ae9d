/*
 * Runnable that reads a stored ApiTask's data as a CryptoError and passes it to a CallbackRelay's
 * onCryptoError.
 */
package tech.brisavik.sdk.core;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;

import app.rennetia.error.CryptoError;

public final class ResponseRunnable implements Runnable {
    public final CallbackRelay listener;
    public final ApiTask response;
    public final int mode;

    public ResponseRunnable(CallbackRelay data, ApiTask target, int mode) {
        this.mode = mode;
        listener = data;
        response = target;
    }

    @Override
    public final void run() {
        // All three branches do the same thing. If data holds something other than a CryptoError,
        // the cast throws ClassCastException; a null is passed on as null.
        switch (mode) {
            case 0: {
                CryptoError value = (CryptoError) response.data;
                listener.onCryptoError(value);
                return;
            }
            case 1: {
                CryptoError value = (CryptoError) response.data;
                listener.onCryptoError(value);
                return;
            }
            default: {
                CryptoError value = (CryptoError) response.data;
                listener.onCryptoError(value);
                return;
            }
        }
    }
}
