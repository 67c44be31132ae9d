package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.ConfirmDialogListener;

public final class IssueCorpCardPetitionConfirmListener implements ConfirmDialogListener {

    public final IssueCorpCardPetitionFieldsListener listener;
    public final int actionType;
    public final int index;

    public IssueCorpCardPetitionConfirmListener(IssueCorpCardPetitionFieldsListener listener, int index,
                                                int actionType
    ) {
        this.actionType = actionType;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean confirm) {
        switch (actionType) {
            case 0:
                IssueCorpCardPetitionFieldsListener.removeAttachmentAfterConfirm(listener, index, bundle, confirm);
                break;
            default:
                IssueCorpCardPetitionFieldsListener.removeCardLimitAfterConfirm(listener, index, bundle, confirm);
                break;
        }
    }
}
