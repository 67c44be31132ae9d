/*
 * Chooses between two static controller helpers for an alert dialog result according to the mode
 * fixed when the listener is built, forwarding the controller and the bundle unchanged.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class CreateQRCodePetitionEditResultListener implements AlertDialogResultListener {
    public final CreateQRCodePetitionEditFormController controller;
    public final int mode;

    public CreateQRCodePetitionEditResultListener(CreateQRCodePetitionEditFormController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        // Mode 0 selects handleProgressCancel and any other value, say 1, selects
        // handleRequestDoneCancel, so the meaning of a mode number is local to this class.
        switch (mode) {
            case 0: {
                CreateQRCodePetitionEditFormController.handleProgressCancel(controller, bundle);
                break;
            }
            default: {
                CreateQRCodePetitionEditFormController.handleRequestDoneCancel(controller, bundle);
                break;
            }
        }
    }
}
