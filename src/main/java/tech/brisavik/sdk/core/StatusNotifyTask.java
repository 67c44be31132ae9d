/*
 * Runnable that reports a load failure to a SignCallback: mode 0 passes a new RenneTiaError with
 * code 3 to onLoadError, and any other mode passes one with code 4. Each run creates a fresh error
 * object.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;
import app.rennetia.error.SignCallback;

/**
 * A {@link Runnable} containing the passed callback.
 */
public final class StatusNotifyTask implements Runnable {

    public final int mode;
    public final SignCallback callback;

    public StatusNotifyTask(SignCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                RenneTiaError error = new RenneTiaError(3);
                callback.onLoadError(error);
                break;
            default:
                RenneTiaError error1 = new RenneTiaError(4);
                callback.onLoadError(error1);
                break;
        }
    }
}
