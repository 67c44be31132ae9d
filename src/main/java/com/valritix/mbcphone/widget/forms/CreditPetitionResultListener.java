/*
 * Passes an alert dialog's result bundle to the credit petition form controller. The action code
 * fixed at construction picks which of two static controller methods receives the bundle.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class CreditPetitionResultListener implements AlertDialogResultListener {
    public final int resultAction;
    public final IssueCreditPetitionEditFormController controller;

    public CreditPetitionResultListener(IssueCreditPetitionEditFormController controller, int resultAction) {
        this.resultAction = resultAction;
        this.controller = controller;
    }

    @Override
    public final void onAlertDialogResult(Bundle resultBundle) {
        // Only 0 routes to onProgressCancelled; every other value, negative ones included, falls
        // to the default branch and reaches closeFormOnRequestDone.
        switch (resultAction) {
            case 0:
                IssueCreditPetitionEditFormController.onProgressCancelled(controller, resultBundle);
                return;
            default:
                IssueCreditPetitionEditFormController.closeFormOnRequestDone(controller, resultBundle);
                return;
        }
    }
}
