/*
 * Reports a password operation's outcome. Action 0 calls success, and any other action calls
 * handleError with CryptoError(37), the same code ActionTask uses for its failure case.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import api.PasswordCallback;

public final class ResultTask implements Runnable {

    public final int action;
    public final PasswordCallback listener;

    public ResultTask(PasswordCallback listener, int action) {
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
            default:
                e = new CryptoError(37);

                listener.handleError(e);
                break;
        }
    }
}
