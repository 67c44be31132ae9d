package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;

/**
 * A {@link Runnable} containing the passed callback object.
 */
public final class ResultCallbackTask implements Runnable {

    public final int mode;
    public final ApiTask callback;

    public ResultCallbackTask(ApiTask callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {

        // Mode 0 reports a CryptoError(11) in the first argument; any other mode reports a
        // RenneTiaError(4) in the second.
        switch (mode) {
            case 0:
                CryptoError error = new CryptoError(11);
                callback.onResult(error, null);
                break;
            default:
                RenneTiaError error1 = new RenneTiaError(4);
                callback.onResult(null, error1);
                break;
        }
    }
}
