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
                Object error = result.getValue();
                callback.onError(null, (RenneTiaError) error);
            }
            break;
            case 1: {
                Object error42 = result.getValue();
                callback.onError((CryptoError) error42, null);
            }
            break;
            case 2: {
                Object error87 = result.getValue();
                callback.onError(null, (RenneTiaError) error87);
            }
            break;
            default: {
                // Modes 1 and 3 and above require a CryptoError value.
                Object error42 = result.getValue();
                callback.onError((CryptoError) error42, null);
            }
            break;
        }
    }
}
