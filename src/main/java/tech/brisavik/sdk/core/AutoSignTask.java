/*
 * Runnable that delivers one stored RenneTiaError to a BatchMerger's onComplete when it is run
 * later.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

public final class AutoSignTask implements Runnable {
    public final BatchMerger handler;
    public final RenneTiaError result;
    public final int taskId;

    public AutoSignTask(BatchMerger batchMerger, RenneTiaError renneTiaError, int i) {
        this.taskId = i;
        this.handler = batchMerger;
        this.result = renneTiaError;
    }

    @Override
    public final void run() {
        // Both branches call onComplete with the stored error, so taskId never changes the
        // outcome.
        switch (this.taskId) {
            case 0:
                this.handler.onComplete(this.result);
                return;
            default:
                this.handler.onComplete(this.result);
                return;
        }
    }
}
