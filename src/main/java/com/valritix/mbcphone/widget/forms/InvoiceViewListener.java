package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class InvoiceViewListener implements ActionClickListener, AlertDialogResultListener {

    public final InvoiceViewFormController controller;

    public InvoiceViewListener(InvoiceViewFormController controller) {this.controller = controller;}

    @Override
    public void onActionClick(DocumentAction action) {
        InvoiceViewFormController.handleActionClick(controller, action);
    }

    @Override
    public void onAlertDialogResult(Bundle resultData) {
        InvoiceViewFormController.dismissProgressDialog(controller, resultData);
    }
}
