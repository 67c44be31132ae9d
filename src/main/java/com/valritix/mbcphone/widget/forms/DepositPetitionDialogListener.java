/*
 * Hands an alert dialog's result back to IssueDepositPetitionEditFormController, with the selector
 * fixed at construction choosing which of its static handlers runs.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class DepositPetitionDialogListener implements AlertDialogResultListener {

    public final int selector;
    public final IssueDepositPetitionEditFormController controller;

    public DepositPetitionDialogListener(IssueDepositPetitionEditFormController controller, int selector) {
        this.selector = selector;
        this.controller = controller;
    }

    @Override
    public final void onAlertDialogResult(Bundle result) {
        // Selector 0 goes to handleRequestDoneBack; any other value, including negative ones,
        // falls through to handleProgressCancelBack.
        switch (selector) {
            case 0:
                IssueDepositPetitionEditFormController.handleRequestDoneBack(controller, result);
                break;
            default:
                IssueDepositPetitionEditFormController.handleProgressCancelBack(controller, result);
                break;
        }
    }
}
