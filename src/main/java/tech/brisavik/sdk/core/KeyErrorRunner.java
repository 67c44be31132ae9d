package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;

/**
 * Reports a RenneTiaError with code 3 to the relay; every mode currently yields that same error.
 */
public final class KeyErrorRunner implements Runnable {

    public final CallbackRelay keyManager;
    public final int dispatchMode;

    public KeyErrorRunner(CallbackRelay keyManager, int mode) {
        this.dispatchMode = mode;
        this.keyManager = keyManager;
    }

    @Override
    public final void run() {
        switch (dispatchMode) {
            case 0: {
                RenneTiaError err = new RenneTiaError(3);
                keyManager.onLoadError(err);
            }
            break;
            case 1: {
                RenneTiaError err13 = new RenneTiaError(3);
                keyManager.onLoadError(err13);
            }
            break;
            default: {
                RenneTiaError error = new RenneTiaError(3);
                keyManager.onLoadError(error);
            }
            break;
        }
    }
}
