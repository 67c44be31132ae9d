/*
 * Forwards action clicks and alert dialog results from the SbpPayment view to two static helpers
 * of its controller, passing the controller along with each event.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class SbpPaymentViewListener implements AlertDialogResultListener, ActionClickListener {
    public final SbpPaymentViewFormController controller;

    public SbpPaymentViewListener(SbpPaymentViewFormController controller) {
        this.controller = controller;
    }

    @Override
    public void onActionClick(DocumentAction action) {
        SbpPaymentViewFormController.runRequestDoneAction(controller, action);
    }

    /**
     * The bundle is passed on untouched, and this listener keeps no state beyond the controller.
     */
    @Override
    public void onAlertDialogResult(Bundle bundle) {
        SbpPaymentViewFormController.runProgressCancel(controller, bundle);
    }
}
