/*
 * Connects the SbpB2BPayment view controller to the action click and alert dialog result
 * callbacks, giving each event and the controller to a static controller helper.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class SbpB2BPaymentViewListener implements AlertDialogResultListener, ActionClickListener {
    public final SbpB2BPaymentViewFormController controller;

    public SbpB2BPaymentViewListener(SbpB2BPaymentViewFormController controller) {
        this.controller = controller;
    }

    /**
     * Every action click takes this one path, since there is no mode to divert it.
     */
    @Override
    public void onActionClick(DocumentAction action) {
        SbpB2BPaymentViewFormController.dispatchRequestDone(controller, action);
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        SbpB2BPaymentViewFormController.dispatchProgressCancel(controller, bundle);
    }
}
