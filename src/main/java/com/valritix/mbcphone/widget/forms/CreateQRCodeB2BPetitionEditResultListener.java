/*
 * Sends each alert dialog result for an edit form to one of two static helpers of its controller,
 * chosen by the mode fixed at construction, with the controller and bundle passed along.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class CreateQRCodeB2BPetitionEditResultListener implements AlertDialogResultListener {
    public final CreateQRCodeB2BPetitionEditFormController controller;
    public final int mode;

    public CreateQRCodeB2BPetitionEditResultListener(CreateQRCodeB2BPetitionEditFormController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        // Only 0 is matched explicitly: mode 0 reaches finishOnRequestDone, while 1, 5 or -1 all
        // reach finishOnProgressCancel.
        switch (mode) {
            case 0: {
                CreateQRCodeB2BPetitionEditFormController.finishOnRequestDone(controller, bundle);
                break;
            }
            default: {
                CreateQRCodeB2BPetitionEditFormController.finishOnProgressCancel(controller, bundle);
                break;
            }
        }
    }
}
