package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;

/**
 * Reports a key operation outcome: mode 1 is success, the others fail with codes 7, 3 or 4.
 */
public final class KeyStatusRunner implements Runnable {

    public final CallbackRelay keyManager;
    public final int dispatchMode;

    public KeyStatusRunner(CallbackRelay keyManager, int mode) {
        this.keyManager = keyManager;
        this.dispatchMode = mode;
    }

    @Override
    public final void run() {
        switch (dispatchMode) {
            case 0: {
                RenneTiaError err = new RenneTiaError(7);
                keyManager.onFailure(err);
            }
            break;
            case 1: keyManager.success();
            break;
            case 2: {
                RenneTiaError err13 = new RenneTiaError(3);
                keyManager.onFailure(err13);
            }
            break;
            default: {
                RenneTiaError error = new RenneTiaError(4);
                keyManager.onFailure(error);
            }
            break;
        }
    }
}
