/*
 * Runnable that passes a stored RenneTiaError to a SignCallback's onLoadError, so the error can be
 * reported from whichever thread runs it.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;
import app.rennetia.error.SignCallback;

public final class ListenerTask implements Runnable {
    public final SignCallback listener;
    public final RenneTiaError result;
    public final int taskId;

    public ListenerTask(SignCallback signCallback, RenneTiaError renneTiaError, int i) {
        this.taskId = i;
        this.listener = signCallback;
        this.result = renneTiaError;
    }

    @Override
    public final void run() {
        // Both branches make the same call, so taskId does not change what runs.
        switch (this.taskId) {
            case 0:
                this.listener.onLoadError(this.result);
                return;
            default:
                this.listener.onLoadError(this.result);
                return;
        }
    }
}
