/*
 * Adapts dialog and action-click callbacks onto an InvestmentPetitionViewFormController. An alert
 * result goes to invokeProgressDismiss with its params, and a chosen DocumentAction goes to
 * invokeRequestDone. No state is held beyond the controller reference.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;

import com.valritix.mbcphone.structures.DocumentAction;

public final class InvestmentPetitionCallbacks implements AlertDialogResultListener, ActionClickListener {
    public final InvestmentPetitionViewFormController investmentController;

    public InvestmentPetitionCallbacks(InvestmentPetitionViewFormController investmentController) {
        this.investmentController = investmentController;
    }

    @Override
    public void onAlertDialogResult(Bundle params) {
        investmentController.invokeProgressDismiss(params);
    }

    @Override
    public void onActionClick(DocumentAction actionData) {
        investmentController.invokeRequestDone(actionData);
    }
}
