/*
 * One alert-dialog listener covers two outcomes chosen by the id given at construction: id 0 calls
 * finishOnRequestDone, and any other id calls finishOnCancelProgress, each with the dialog's
 * params.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class InvoiceEditFormCallback implements AlertDialogResultListener {

    public final int callbackId;
    public final InvoiceEditFormController invoiceEditController;

    public InvoiceEditFormCallback(InvoiceEditFormController invoiceEditController, int id) {
        this.callbackId = id;
        this.invoiceEditController = invoiceEditController;
    }

    @Override
    public final void onAlertDialogResult(Bundle params) {
        switch (callbackId) {
            case 0: invoiceEditController.finishOnRequestDone(params);
                break;

            default: invoiceEditController.finishOnCancelProgress(params);
                break;
        }
    }

}
