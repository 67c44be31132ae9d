/*
 * Relays action clicks and alert dialog results from a currency conversion view to static helpers
 * of its controller, passing the controller with each event.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class CurConversionViewListener implements ActionClickListener, AlertDialogResultListener {
    public final CurConversionViewFormController controller;

    public CurConversionViewListener(CurConversionViewFormController controller) {
        this.controller = controller;
    }

    /**
     * Each action click is handed on unchanged, and the helper, not this listener, inspects the
     * DocumentAction.
     */
    @Override
    public void onActionClick(DocumentAction action) {
        CurConversionViewFormController.handleRequestDone(controller, action);
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        CurConversionViewFormController.dismissProgress(controller, bundle);
    }
}
