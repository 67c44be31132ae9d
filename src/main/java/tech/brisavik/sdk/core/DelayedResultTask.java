package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;

/**
 * Calls the callback with exactly one non-null argument. Modes 0 and 2 pass a RenneTiaError second,
 * and modes 1 and 3 pass a CryptoError first. The result value must match the mode or the cast
 * throws.
 */
public final class DelayedResultTask implements Runnable {
    public final com.valritix.mbcphone.paycontrol.keys.CallbackRelay callback;

    public DelayedResultTask(com.valritix.mbcphone.paycontrol.keys.CallbackRelay callback, com.altatro.paycontrol.sdk.LabeledValue result, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.result = result;
    }

    public final int mode;
    public final com.altatro.paycontrol.sdk.LabeledValue result;

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                RenneTiaError error = (RenneTiaError)this.result.getValue();
                this.callback.complete(null, error);
                return;
            }
            case 1: {
                CryptoError cryptoError = (CryptoError)this.result.getValue();
                this.callback.complete(cryptoError, null);
                return;
            }
            case 2: {
                RenneTiaError error = (RenneTiaError)this.result.getValue();
                this.callback.complete(null, error);
                return;
            }
            default: {
                CryptoError cryptoError = (CryptoError)this.result.getValue();
                this.callback.complete(cryptoError, null);
            }
        }
    }
}
