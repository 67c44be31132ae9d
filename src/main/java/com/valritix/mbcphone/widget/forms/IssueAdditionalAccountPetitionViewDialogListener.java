package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class IssueAdditionalAccountPetitionViewDialogListener implements AlertDialogResultListener, ActionClickListener {

    public final IssueAdditionalAccountPetitionViewFormController controller;
    public final int actionType;

    public IssueAdditionalAccountPetitionViewDialogListener(IssueAdditionalAccountPetitionViewFormController controller, int actionType) {
        this.actionType = actionType;
        this.controller = controller;
    }

    @Override
    public void onActionClick(DocumentAction action) {
        IssueAdditionalAccountPetitionViewFormController.handleActionClick(controller, action);
    }

    @Override
    public void onAlertDialogResult(Bundle resultData) {
        switch (actionType) {
            case 0:
                IssueAdditionalAccountPetitionViewFormController.onProgressDialogResult(controller, resultData);
                break;
            default:
                IssueAdditionalAccountPetitionViewFormController.onRequestDoneDialogResult(controller, resultData);
                break;
        }
    }
}
