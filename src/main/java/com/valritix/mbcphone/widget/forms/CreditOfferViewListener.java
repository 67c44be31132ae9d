/*
 * Serves a credit offer view controller as both a confirm dialog listener and an alert dialog
 * result listener, relaying each callback to a static controller helper.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.ConfirmDialogListener;

public final class CreditOfferViewListener implements ConfirmDialogListener,
        AlertDialogResultListener {

    public final CreditOfferViewFormController controller;

    public CreditOfferViewListener(CreditOfferViewFormController controller) {
        this.controller = controller;
    }

    @Override
    public void onAlertDialogResult(Bundle args) {
        CreditOfferViewFormController.onProgressCancelRequested(controller, args);
    }

    /**
     * The positive flag is relayed as is, so the helper alone decides what a negative answer does.
     */
    @Override
    public void onConfirmDialogResult(Bundle args, boolean positive) {
        CreditOfferViewFormController.onConfirmDialogResult(controller, args, positive);
    }
}
