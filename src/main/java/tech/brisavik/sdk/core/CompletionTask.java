/*
 * Packages one of three fixed error reports as a Runnable so a ResultLatchHandler is notified
 * whenever the task is run; the selector is set once at construction and read only inside run.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;

/**
 * Runnable that reports a fixed error to a ResultLatchHandler: selector 0 gives RenneTiaError 7, 1
 * gives RenneTiaError 4, and any other gives CryptoError 7.
 */
public final class CompletionTask
implements Runnable {
    public final int selector;
    public final ResultLatchHandler owner;

    public CompletionTask(ResultLatchHandler resultLatchHandler, int selector) {
        this.selector = selector;
        this.owner = resultLatchHandler;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            // Selectors other than 0 and 1 go to onAbort rather than handleResult, so only they
            // take the handler's abort path.
            default: {
                CryptoError opError = new CryptoError(7);
                this.owner.onAbort(opError);
                break;
            }
            case 0: {
                RenneTiaError opError = new RenneTiaError(7);
                this.owner.handleResult(opError);
                break;
            }
            case 1: {
                RenneTiaError opError = new RenneTiaError(4);
                this.owner.handleResult(opError);
            }
        }
    }
}
