/*
 * Routes two dialog results back to an InvoiceActionsHandler together with the Bundle captured at
 * construction. An alert result runs runRequestDoneAction, and a confirm result runs
 * runRequestFailedAction with the confirmed flag. The same callbackExtras instance is passed on
 * every call.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.ConfirmDialogListener;

public final class InvoiceActionsCallbacks
        implements
        AlertDialogResultListener,
        ConfirmDialogListener {

    public final InvoiceActionsHandler invoiceActionsHandler;
    public final Bundle callbackExtras;

    public InvoiceActionsCallbacks(
            InvoiceActionsHandler invoiceActionsHandler,
            Bundle callbackExtras) {
        this.invoiceActionsHandler = invoiceActionsHandler;
        this.callbackExtras = callbackExtras;
    }

    @Override
    public void onAlertDialogResult(Bundle params) {
        invoiceActionsHandler.runRequestDoneAction(callbackExtras, params);
    }

    @Override
    public void onConfirmDialogResult(Bundle params, boolean isConfirmed) {
        invoiceActionsHandler.runRequestFailedAction(callbackExtras, params, isConfirmed);
    }
}
