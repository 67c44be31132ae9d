/*
 * Runs later, for example on another thread, to report a failure to an ApiTask by completing it
 * with no result and the stored RenneTiaError. Both values of kind currently take the same path.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

public final class FailureNotifier implements Runnable {
    public final RenneTiaError error;
    public final int kind;
    public final ApiTask handler;

    public FailureNotifier(ApiTask handler, RenneTiaError error, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // A null result together with the error makes the task complete as failed.
                this.handler.complete(null, this.error);
                return;
            default:
                this.handler.complete(null, this.error);
                return;
        }
    }
}
