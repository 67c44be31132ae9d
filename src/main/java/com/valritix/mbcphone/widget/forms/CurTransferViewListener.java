/*
 * Ties a currency transfer view controller to the action click and alert dialog result callbacks,
 * sending each event along with the controller to a static controller helper.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class CurTransferViewListener implements ActionClickListener, AlertDialogResultListener {
    public final CurTransferViewFormController controller;

    public CurTransferViewListener(CurTransferViewFormController controller) {
        this.controller = controller;
    }

    @Override
    public void onActionClick(DocumentAction action) {
        CurTransferViewFormController.onActionClicked(controller, action);
    }

    /**
     * No mode is kept, so every dialog result this listener receives reaches onProgressCancelled.
     */
    @Override
    public void onAlertDialogResult(Bundle bundle) {
        CurTransferViewFormController.onProgressCancelled(controller, bundle);
    }
}
