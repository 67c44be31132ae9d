/*
 * Dispatches alert dialog results of the DocFromBank edit form to one of two static controller
 * helpers, chosen by the mode passed at construction.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class DocFromBankEditResultListener implements AlertDialogResultListener {
    public final DocFromBankEditFormController controller;
    public final int mode;

    public DocFromBankEditResultListener(DocFromBankEditFormController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        // Mode 0 leads to invokeShowProgressCancelDone, and 1 or any other value leads to
        // invokeRequestDoneHandler.
        switch (mode) {
            case 0: {
                DocFromBankEditFormController.invokeShowProgressCancelDone(controller, bundle);
                break;
            }
            default: {
                DocFromBankEditFormController.invokeRequestDoneHandler(controller, bundle);
                break;
            }
        }
    }
}
