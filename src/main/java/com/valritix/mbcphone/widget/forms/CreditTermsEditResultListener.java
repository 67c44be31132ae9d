/*
 * Picks one of two static credit terms edit controller helpers for each alert dialog result, using
 * the mode fixed at construction and passing the controller and bundle through.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class CreditTermsEditResultListener implements AlertDialogResultListener {
    public final CreditTermsEditFormController controller;
    public final int mode;

    public CreditTermsEditResultListener(CreditTermsEditFormController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        // Example: mode 0 calls runRequestDoneCancel, while mode 1 or any other value calls
        // runProgressCancel.
        switch (mode) {
            case 0: {
                CreditTermsEditFormController.runRequestDoneCancel(controller, bundle);
                break;
            }
            default: {
                CreditTermsEditFormController.runProgressCancel(controller, bundle);
                break;
            }
        }
    }
}
