/*
 * Serves a DocFromBank view controller as both an action click listener and an alert dialog result
 * listener. Action clicks always go to one static helper, while dialog results pick between two
 * helpers by mode.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class DocFromBankViewListener implements ActionClickListener, AlertDialogResultListener {
    public final int mode;
    public final DocFromBankViewFormController controller;

    public DocFromBankViewListener(DocFromBankViewFormController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onActionClick(DocumentAction action) {
        DocFromBankViewFormController.bridgeRequestDone(controller, action);
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        // The default label comes first, but Java matches case 1 regardless of label order: mode 1
        // reaches bridgeProgressDismiss, and 0, 2 or any other value reaches bridgeProgressCancel.
        switch (mode) {
            default: {
                DocFromBankViewFormController.bridgeProgressCancel(controller, bundle);
                break;
            }
            case 1: {
                DocFromBankViewFormController.bridgeProgressDismiss(controller, bundle);
                break;
            }
        }
    }
}
