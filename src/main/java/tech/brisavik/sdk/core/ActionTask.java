/*
 * Runs one fixed reaction on an error callback, chosen by an action code. Code 0 reports success
 * and code 1 reports a new CryptoError(37).
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.ErrorCallback;

public final class ActionTask implements Runnable {
    public final int action;
    public final ErrorCallback listener;

    /**
     * The ThreadWrapper argument is ignored, and this constructor always selects action 2.
     */
    public ActionTask(ErrorCallback listener, ThreadWrapper result) {
        super();
        action = 2;
        this.listener = listener;
    }

    public ActionTask(ErrorCallback listener, int action) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public final void run() {
        CryptoError e;
        switch (action) {
            case 0:
                listener.success();
                break;
            case 1:
                e = new CryptoError(37);
                listener.onError(e);
                break;
            // Code 2 and any unlisted code only dereference the listener. A null listener throws
            // NullPointerException; otherwise nothing is reported.
            case 2:
                listener.getClass();
                break;
            default:
                ErrorCallback x = listener;
                x.getClass();
                break;
        }

    }
}
