/*
 * Defers handing a RenneTiaError captured at construction to a CallbackRelay; every selector value
 * reaches handleResult with that same stored error, so the selector does not change the outcome.
 */
package tech.brisavik.sdk.core;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;

import app.rennetia.error.RenneTiaError;

public final class KeyOperationTask
implements Runnable {
    public final int selector;
    public final CallbackRelay keys;
    public final RenneTiaError result;

    /**
     * The error is kept as given, null included, and is first read when run executes.
     */
    public KeyOperationTask(CallbackRelay control2, RenneTiaError result2, int selector) {
        this.selector = selector;
        this.keys = control2;
        this.result = result2;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            default: {
                this.keys.handleResult(this.result);
                break;
            }
            case 0: {
                this.keys.handleResult(this.result);
            }
        }
    }
}
