/*
 * Runnable that passes a stored RenneTiaError to an OperationCallback's onResult when it is run
 * later.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

public final class SubmitTask implements Runnable {
    public final handlers.OperationCallback listener;
    public final RenneTiaError result;
    public final int taskId;

    public SubmitTask(handlers.OperationCallback operationCallback, RenneTiaError renneTiaError, int i) {
        this.taskId = i;
        this.listener = operationCallback;
        this.result = renneTiaError;
    }

    @Override
    public final void run() {
        // Both branches make the same onResult call with the stored error, so the taskId value
        // does not change behaviour.
        switch (this.taskId) {
            case 0:
                this.listener.onResult(this.result);
                return;
            default:
                this.listener.onResult(this.result);
                return;
        }
    }
}
