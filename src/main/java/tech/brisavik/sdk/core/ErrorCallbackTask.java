/*
 * Runnable that, when run, passes a new CryptoError with code 16 to the ResponseHandler's onError.
 * The mode 0 branch and the default branch make the same call, so the stored mode does not change
 * what is reported.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.ResponseHandler;

/**
 * A {@link Runnable} containing the passed callback.
 */
public final class ErrorCallbackTask implements Runnable {

    public final int mode;
    public final ResponseHandler callback;

    public ErrorCallbackTask(ResponseHandler callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                CryptoError error = new CryptoError(16);
                callback.onError(error);
                break;
            default:
                CryptoError error1 = new CryptoError(16);
                callback.onError(error1);
                break;
        }
    }
}
