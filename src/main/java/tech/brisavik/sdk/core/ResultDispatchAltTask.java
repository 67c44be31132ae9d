/*
 * When run, the stored result is reported to a CallbackRelay's complete method. The mode decides
 * which of the two argument slots carries the value, and the other slot is left null.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;

/**
 * Same mode contract as DelayedResultTask: modes 0 and 2 expect a RenneTiaError and report it second,
 * and other modes expect a CryptoError and report it first.
 */
public final class ResultDispatchAltTask implements Runnable {
    public final com.valritix.mbcphone.paycontrol.keys.CallbackRelay callback;
    public final com.altatro.paycontrol.sdk.LabeledValue result;

    public ResultDispatchAltTask(com.valritix.mbcphone.paycontrol.keys.CallbackRelay callback, com.altatro.paycontrol.sdk.LabeledValue result, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.result = result;
    }

    /**
     * The mode is fixed at construction. Only 0, 1 and 2 are matched explicitly; any other value
     * takes the CryptoError branch.
     */
    public final int mode;
    @Override
    public final void run() {
        // Each branch casts before calling complete. A value of the wrong type throws
        // ClassCastException and the callback receives nothing. A null value passes the cast and
        // reaches complete as null, leaving both arguments null.
        switch (this.mode) {
            case 0: {
                RenneTiaError error = (RenneTiaError)result.getValue();
                callback.complete(null, error);
                break;
            }
            case 1: {
                CryptoError cryptoError = (CryptoError)result.getValue();
                callback.complete(cryptoError, null);
                break;
            }
            case 2: {
                RenneTiaError error = (RenneTiaError)result.getValue();
                callback.complete(null, error);
                break;
            }
            default: {
                CryptoError cryptoError = (CryptoError)result.getValue();
                callback.complete(cryptoError, null);
                break;
            }
        }
    }
}
