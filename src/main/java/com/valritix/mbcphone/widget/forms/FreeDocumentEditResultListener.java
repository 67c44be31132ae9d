/*
 * Adapts an alert-dialog result to a FreeDocumentEditFormController, picking the static handler to
 * call by the case index fixed at construction.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class FreeDocumentEditResultListener implements AlertDialogResultListener {
    public final int caseIndex;
    public final FreeDocumentEditFormController owner;

    public FreeDocumentEditResultListener(FreeDocumentEditFormController owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final void onAlertDialogResult(Bundle args) {
        // Index 0 finishes the request; any other value, not just 1, is treated as a progress
        // cancel.
        switch (this.caseIndex) {
            case 0:
                FreeDocumentEditFormController.onRequestDoneFinish(this.owner, args);
                return;
            default:
                FreeDocumentEditFormController.onProgressCancelled(this.owner, args);
                return;
        }
    }
}
