package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.OperationCallback;
import app.rennetia.error.RenneTiaError;

import com.altatro.paycontrol.sdk.LabeledValue;

/**
 * Forwards an error held in a LabeledValue to the callback; mode decides whether it is treated as
 * a network or crypto error.
 */
public final class ResultDispatchRunner implements Runnable {

    public final OperationCallback callback;
    public final LabeledValue result;
    public final int mode;

    public ResultDispatchRunner(OperationCallback callback, LabeledValue result, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // The value must be a RenneTiaError here, else the cast throws ClassCastException.
                callback.onError(null, (RenneTiaError) result.getValue());
            }
            break;
            case 1: {
                callback.onError((CryptoError) result.getValue(), null);
            }
            break;
            case 2: {
                callback.onError(null, (RenneTiaError) result.getValue());
            }
            break;
            default: {
                // Modes 1 and 3 and above require a CryptoError value.
                callback.onError((CryptoError) result.getValue(), null);
            }
            break;
        }
    }
}
