/*
 * Runs one step of key registration on RegisterKeyCallbacks, selected by an action code. Codes 0
 * and 1 report a RenneTiaError with code 1 or 3 through handleRegisterError. Any other code
 * advances the callbacks' controller to its next step.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;
import com.valritix.mbcphone.paycontrol.keys.RegisterKeyCallbacks;
import com.valritix.mbcphone.paycontrol.keys.RegisterPCKeyController;

public final class KeyStatusTask implements Runnable {

    public final int action;
    public final RegisterKeyCallbacks callback;

    public KeyStatusTask(RegisterKeyCallbacks callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void run() {
        RenneTiaError f;
        RegisterKeyCallbacks callbacks = callback;

        switch (action) {
            case 0:
                f = new RenneTiaError(1);
                callbacks.handleRegisterError(f);
                break;
            case 1:
                f = new RenneTiaError(3);
                callbacks.handleRegisterError(f);
                break;
            // Unlike KeyActionTask, advancing here does no fingerprint bookkeeping.
            default:
                RegisterPCKeyController con = callback.controller;
                RegisterPCKeyController.advanceStep(con);
                break;
        }
    }
}
