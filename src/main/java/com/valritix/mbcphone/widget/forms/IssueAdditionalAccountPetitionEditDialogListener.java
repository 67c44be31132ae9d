package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class IssueAdditionalAccountPetitionEditDialogListener implements AlertDialogResultListener {

    public final IssueAdditionalAccountPetitionEditFormController controller;
    public final int actionType;

    public IssueAdditionalAccountPetitionEditDialogListener(IssueAdditionalAccountPetitionEditFormController controller, int actionType) {
        this.actionType = actionType;
        this.controller = controller;
    }

    @Override
    public final void onAlertDialogResult(Bundle resultData) {
        switch (actionType) {
            case 0:
                controller.finishAfterProgressCancel(resultData);
                break;
            default:
                controller.finishAfterRequestDone(resultData);
                break;
        }
    }
}
