/*
 * Runnable that reports pin loading to a PinCallback by kind. Kind 0 sends RenneTiaError(7) to
 * onLoadError, kinds 1 and 4 send error 3, and kind 2 sends error 4. Kind 3 and every other kind
 * only check that target is non-null.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;
import app.rennetia.error.PinCallback;

public final class PinLoadErrorTask implements Runnable {
    public final PinCallback target;
    public final int kind;

    // The worker argument is not used; this form always runs kind 5.
    public PinLoadErrorTask(PinCallback pin, ThreadWrapper tw) {
        // Kind 5 reaches the default branch, so this form never calls onLoadError.
        this.kind = 5;
        this.target = pin;
    }

    public PinLoadErrorTask(PinCallback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        RenneTiaError error;
        PinCallback cb;
        switch(kind) {
            case 0:
                error = new RenneTiaError(7);
                this.target.onLoadError(error);
                return;
            case 1:
                error = new RenneTiaError(3);
                this.target.onLoadError(error);
                return;
            case 2:
                error = new RenneTiaError(4);
                this.target.onLoadError(error);
                return;
            case 3:
                cb = this.target;
                // getClass serves only to throw NullPointerException when target is null.
                cb.getClass();
                return;
            case 4:
                error = new RenneTiaError(3);
                this.target.onLoadError(error);
                return;
            default:
                cb = this.target;
                cb.getClass();
        }
    }
}
