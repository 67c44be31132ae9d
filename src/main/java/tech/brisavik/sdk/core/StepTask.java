/*
 * Defers one step outcome for an ApiTask as a Runnable: selectors 0 to 2 report a fixed error
 * through handleResult, and any other selector calls finish instead of reporting an error.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;

public final class StepTask
implements Runnable {
    public final int selector;
    public final ApiTask owner;

    public StepTask(ApiTask apiTask, int selector) {
        this.selector = selector;
        this.owner = apiTask;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            default: {
                this.owner.finish();
                break;
            }
            case 0: {
                // Selector 0 reports 7 and selector 1 reports 4, both as RenneTiaError.
                RenneTiaError opError = new RenneTiaError(7);
                this.owner.handleResult(opError);
                break;
            }
            case 1: {
                RenneTiaError opError = new RenneTiaError(4);
                this.owner.handleResult(opError);
                break;
            }
            // The only branch that reports a CryptoError rather than a RenneTiaError.
            case 2: {
                CryptoError opError = new CryptoError(7);
                this.owner.handleResult(opError);
            }
        }
    }
}
