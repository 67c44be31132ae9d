/*
 * Forwards two dialog callbacks to a DocumentActionsHandler through its static hooks: an item
 * chosen from an action list, and an alert dialog result bundle, which is passed unchanged.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class DocumentActionsCallback implements DialogActionListener, AlertDialogResultListener {
    public final DocumentActionsHandler handler;

    public DocumentActionsCallback(DocumentActionsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onActionClick(Object item) {
        // The chosen item must be a DocumentAction, or this cast throws ClassCastException.
        DocumentActionsHandler.invokeActionsChooseCallback(this.handler, (DocumentAction) item);
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        DocumentActionsHandler.invokeShowProgressCallback(this.handler, bundle);
    }
}
