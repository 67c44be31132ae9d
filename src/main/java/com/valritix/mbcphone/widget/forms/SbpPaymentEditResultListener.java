/*
 * Delivers alert dialog results of the SbpPayment edit form to one of two controller instance
 * methods, selected by the mode set at construction.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class SbpPaymentEditResultListener implements AlertDialogResultListener {
    public final SbpPaymentEditFormController controller;
    public final int mode;

    public SbpPaymentEditResultListener(SbpPaymentEditFormController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        // Example: mode 0 reaches finishAfterProgressCancel and mode 3 reaches
        // finishAfterRequestDone; a null controller throws NullPointerException.
        switch (mode) {
            case 0: {
                controller.finishAfterProgressCancel(bundle);
                break;
            }
            default: {
                controller.finishAfterRequestDone(bundle);
                break;
            }
        }
    }
}
