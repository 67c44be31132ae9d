/*
 * Routes an alert dialog's result bundle to one of two static handlers on
 * IssueNsoPetitionEditFormController, chosen by the kind fixed at construction.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import callbacks.AlertDialogResultCallback;

public final class AlertDialogResultListener implements AlertDialogResultCallback {
    public final int kind;
    public final IssueNsoPetitionEditFormController controller;

    public AlertDialogResultListener(IssueNsoPetitionEditFormController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onAlertDialogResult(Bundle res) {
        // Kind 0 goes to the progress-cancel handler, and every other value, negative ones
        // included, goes to the request-done handler.
        switch (this.kind) {
            case 0:
                IssueNsoPetitionEditFormController.dispatchProgressCancel(this.controller, res);
                break;
            default:
                IssueNsoPetitionEditFormController.dispatchRequestDone(this.controller, res);
                break;
        }
    }
}
