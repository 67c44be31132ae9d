/*
 * Routes the result Bundle of an alert dialog to one of three static handlers on
 * ConfirmPCTransactionController. Which handler runs is fixed when the listener is built, through
 * the kind value, and the bundle is passed along unchanged.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class ConfirmDialogResultListener implements AlertDialogResultListener {
    public final int kind;
    public final ConfirmPCTransactionController controller;

    public ConfirmDialogResultListener(ConfirmPCTransactionController confirmPCTransactionController, int kind) {
        this.kind = kind;
        this.controller = confirmPCTransactionController;
    }

    @Override // app.callbacks.AlertDialogResultListener
    public final void onAlertDialogResult(Bundle bundle) {
        // A kind of 0 goes to the warning handler and 1 goes to the invalid QR code handler. Any
        // other value, negative ones included, falls to the online-confirm-failed handler.
        switch (this.kind) {
            case 0:
                ConfirmPCTransactionController.onWarningDialogDismissed(this.controller, bundle);
                break;
            case 1:
                ConfirmPCTransactionController.onQrCodeInvalidDismissed(this.controller, bundle);
                break;
            default:
                ConfirmPCTransactionController.onOnlineConfirmFailedDismissed(this.controller, bundle);
                break;
        }
    }
}
