/*
 * Sends dialog results to RegisterPCKeyController. Alert results go to the message handler for
 * type 0 and to the error handler for any other type. Confirm results go to the register handler
 * for type 2 and to the close handler for any other type, including 0 and 1.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.ConfirmDialogListener;

public final class RegisterKeyCallbackDispatcher implements AlertDialogResultListener, ConfirmDialogListener {

    public RegisterKeyCallbackDispatcher(RegisterPCKeyController controller, int type) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        switch (this.type) {
            case 0:
                RegisterPCKeyController.onMessageAlertResult(this.controller, bundle);
                return;
            default:
                RegisterPCKeyController.onErrorAlertResult(this.controller, bundle);
                return;
        }
    }

    @Override
    public void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        switch (this.type) {
            case 2:
                RegisterPCKeyController.onRegisterConfirmResult(this.controller, bundle, confirmed);
                return;
            default:
                RegisterPCKeyController.onCloseConfirmResult(this.controller, bundle, confirmed);
                return;
        }
    }

    public final int type;
    public final RegisterPCKeyController controller;
}
