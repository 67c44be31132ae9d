/*
 * Runnable that hands a stored RenneTiaError to an ApiTask's deliverError, with null as the first
 * argument, when it is run later.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

public final class ErrorTask implements Runnable {
    public final ApiTask session;
    public final RenneTiaError result;
    public final int taskId;

    public ErrorTask(ApiTask apiTask, RenneTiaError renneTiaError, int i) {
        this.taskId = i;
        this.session = apiTask;
        this.result = renneTiaError;
    }

    @Override
    public final void run() {
        // Every taskId reaches the same deliverError call, so the id does not affect behaviour.
        switch (this.taskId) {
            case 0:
                this.session.deliverError(null, this.result);
                return;
            default:
                this.session.deliverError(null, this.result);
                return;
        }
    }
}
