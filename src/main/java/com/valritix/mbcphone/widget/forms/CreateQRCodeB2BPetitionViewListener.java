/*
 * Connects a QR code view form controller to the action click and alert dialog result callbacks.
 * Each event goes, together with the controller, to a static helper on the controller class.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class CreateQRCodeB2BPetitionViewListener implements AlertDialogResultListener, ActionClickListener {
    public final CreateQRCodeB2BPetitionViewFormController controller;

    public CreateQRCodeB2BPetitionViewListener(CreateQRCodeB2BPetitionViewFormController controller) {
        this.controller = controller;
    }

    /**
     * There is no mode here, so every action click takes one fixed path and every dialog result
     * takes the other.
     */
    @Override
    public void onActionClick(DocumentAction action) {
        CreateQRCodeB2BPetitionViewFormController.handleActionClick(controller, action);
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        CreateQRCodeB2BPetitionViewFormController.dismissDialog(controller, bundle);
    }
}
