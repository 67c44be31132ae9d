/*
 * Runs later to pass a stored CryptoError to a ResponseHandler through onError. The kind value
 * selects a branch, but every branch currently makes the same call.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.ResponseHandler;

public final class ResponseErrorTask implements Runnable {
    public final int kind;
    public final ResponseHandler listener;
    public final CryptoError result;

    public ResponseErrorTask(ResponseHandler listener, CryptoError result, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Only the error is passed on, and no result value is delivered.
                this.listener.onError(this.result);
                return;
            default:
                this.listener.onError(this.result);
                return;
        }
    }
}
