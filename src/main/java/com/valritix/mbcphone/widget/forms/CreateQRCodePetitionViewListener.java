/*
 * Forwards action clicks and alert dialog results from a QR code petition view to two static
 * helpers of its form controller, keeping only the controller reference as state.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class CreateQRCodePetitionViewListener implements AlertDialogResultListener, ActionClickListener {
    public final CreateQRCodePetitionViewFormController controller;

    public CreateQRCodePetitionViewListener(CreateQRCodePetitionViewFormController controller) {
        this.controller = controller;
    }

    @Override
    public void onActionClick(DocumentAction action) {
        CreateQRCodePetitionViewFormController.handleActionClick(controller, action);
    }

    /**
     * The bundle is passed on untouched, and reading its contents is left to
     * handleAlertDialogResult.
     */
    @Override
    public void onAlertDialogResult(Bundle bundle) {
        CreateQRCodePetitionViewFormController.handleAlertDialogResult(controller, bundle);
    }
}
