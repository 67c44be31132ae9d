/*
 * Routes alert dialog results of a credit calculator form to one of two controller instance
 * methods, selected by the mode given to the constructor.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class CreditCalculatorResultListener implements AlertDialogResultListener {
    public final CreditCalculatorFormController controller;
    public final int mode;

    public CreditCalculatorResultListener(CreditCalculatorFormController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        // Mode 0 goes to onProgressCancelled and any other value to onRequestFailedDismissed; a
        // null controller throws NullPointerException in either branch.
        switch (mode) {
            case 0: {
                controller.onProgressCancelled(bundle);
                break;
            }
            default: {
                controller.onRequestFailedDismissed(bundle);
                break;
            }
        }
    }
}
