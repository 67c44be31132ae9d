/*
 * Adapts confirm-dialog answers and dialog action clicks to a ContractorRequisitesActionsHandler,
 * passing the caller bundle and the yes/no result through unchanged.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;

import app.callbacks.ConfirmDialogListener;

import com.valritix.mbcphone.dialogs.DialogActionListener;

public final class ContractorRequisitesDialogBridge implements ConfirmDialogListener, DialogActionListener {
    public final ContractorRequisitesActionsHandler handler;

    public ContractorRequisitesDialogBridge(ContractorRequisitesActionsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onConfirmDialogResult(Bundle callerData, boolean result) {
        this.handler.invokeConfirmDelete(callerData, result);
    }

    @Override
    public void onActionClick(Object action) {
        // The action arrives as Object and is cast to DialogAction, which throws
        // ClassCastException for any other type.
        ContractorRequisitesActionsHandler.invokeActionClick(this.handler, (DialogAction) action);
    }
}
