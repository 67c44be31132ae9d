package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class IssueCorpCardPetitionEditDialogListener implements AlertDialogResultListener {

    public final IssueCorpCardPetitionEditFormController controller;
    public final int actionType;

    public IssueCorpCardPetitionEditDialogListener(IssueCorpCardPetitionEditFormController controller,
                                                   int actionType
    ) {
        this.actionType = actionType;
        this.controller = controller;
    }

    @Override
    public final void onAlertDialogResult(Bundle resultData) {
        switch (actionType) {
            case 0:
                controller.onProgressCancelled(resultData);
                break;
            default:
                controller.finishOnRequestDone(resultData);
                break;
        }
    }
}
