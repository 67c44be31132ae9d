/*
 * Runnable that reads a stored ApiTask's data as a CryptoError and hands it to a
 * ResultLatchHandler.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;

public final class ResultRunnable implements Runnable {
    public final ResultLatchHandler listener;
    public final ApiTask response;
    public final int mode;

    public ResultRunnable(ResultLatchHandler data, ApiTask target, int mode) {
        this.mode = mode;
        listener = data;
        response = target;
    }

    @Override
    public final void run() {
        // Mode 0 and every other mode make the same call; data must be a CryptoError or null, or
        // the cast throws.
        switch (this.mode) {
            case 0:
                CryptoError value = (CryptoError) response.data;
                listener.handleCryptoError(value);
                return;
            default:
                CryptoError cryptoError = (CryptoError) response.data;
                listener.handleCryptoError(cryptoError);
        }
    }
}
