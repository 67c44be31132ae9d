package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.OperationCallback;
import app.rennetia.error.RenneTiaError;

/**
 * Posts a fixed outcome to an OperationCallback; mode picks the outcome, so callers must pass a
 * code from the switch below.
 */
public final class CallbackRunner implements Runnable {

    public final OperationCallback callback;
    public final int mode;

    public CallbackRunner(OperationCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Error outcomes pass exactly one non-null error: a network error as the second argument,
        // a crypto error as the first.
        switch (mode) {
            case 0: {
                RenneTiaError err = new RenneTiaError(7);
                callback.onError(null, err);
            }
            break;
            case 1: {
                RenneTiaError netErr = new RenneTiaError(7);
                callback.onError(null, netErr);
            }
            break;
            case 2: {
                RenneTiaError cfgErr = new RenneTiaError(4);
                callback.onError(null, cfgErr);
            }
            break;
            case 3: {
                CryptoError cryptoErr = new CryptoError(37);
                callback.onError(cryptoErr, null);
            }
            break;
            case 4: {
                RenneTiaError err7 = new RenneTiaError(7);
                callback.onError(null, err7);
            }
            break;
            case 5: callback.onCancel();
            break;
            case 6: callback.success();
            break;
            // Any unlisted mode does not call success directly but reposts itself through
            // PCSDK.runCallback as mode 6, so success arrives on a later run.
            default: {
                PCSDK.runCallback(new CallbackRunner(this.callback, 6));
            }
            break;
        }
    }
}
