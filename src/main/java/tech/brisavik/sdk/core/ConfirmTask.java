/*
 * Runnable that passes a stored RenneTiaError to a PinCallback's onLoadError when it is run later.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;
import app.rennetia.error.PinCallback;

public final class ConfirmTask implements Runnable {
    public final PinCallback listener;
    public final RenneTiaError result;
    public final int taskId;

    public ConfirmTask(PinCallback pinCallback, RenneTiaError renneTiaError, int i) {
        this.taskId = i;
        this.listener = pinCallback;
        this.result = renneTiaError;
    }

    @Override
    public final void run() {
        // taskId is recorded, but both branches make the same onLoadError call, so every id
        // behaves alike.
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
