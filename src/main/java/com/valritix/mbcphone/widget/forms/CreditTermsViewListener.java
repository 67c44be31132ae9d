/*
 * Adapts a credit terms view controller to the action click and alert dialog result callbacks by
 * calling one controller instance method per callback.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class CreditTermsViewListener implements ActionClickListener, AlertDialogResultListener {
    /**
     * Dereferenced on every callback, so it must not be null when events arrive.
     */
    public final CreditTermsViewFormController controller;

    public CreditTermsViewListener(CreditTermsViewFormController controller) {
        this.controller = controller;
    }

    @Override
    public void onActionClick(DocumentAction action) {
        controller.handleRequestDone(action);
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        controller.handleProgressCancel(bundle);
    }
}
