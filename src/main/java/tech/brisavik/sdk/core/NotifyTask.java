/*
 * Defers a fixed error report to a ResponseHandler's handleResult so it can run later as a
 * Runnable; the selector, fixed at construction, picks the code.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

/**
 * Runnable that reports a fixed RenneTiaError to a ResponseHandler; selector 0 gives code 7 and any
 * other gives 4.
 */
public final class NotifyTask
implements Runnable {
    public final int selector;
    public final ResponseHandler owner;

    public NotifyTask(ResponseHandler responseHandler, int selector) {
        this.selector = selector;
        this.owner = responseHandler;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            // Every selector other than 0, for example 1 or 5, lands here and reports 4.
            default: {
                RenneTiaError opError = new RenneTiaError(4);
                this.owner.handleResult(opError);
                break;
            }
            case 0: {
                RenneTiaError opError = new RenneTiaError(7);
                this.owner.handleResult(opError);
            }
        }
    }
}
