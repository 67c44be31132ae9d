/*
 * Bridges SDK sign and password callbacks to app objects. success and onError go to a key action
 * callback, while transaction load results drive an online confirm presenter.
 */
package com.valritix.mbcphone.paycontrol;

import com.valritix.mbcphone.paycontrol.keys.KeyActionCallback;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionAction;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import app.rennetia.error.BaseError;
import app.rennetia.error.RenneTiaError;
import app.rennetia.error.SignCallback;
import api.PasswordCallback;
import app.resources.AppResources;

import tech.brisavik.sdk.core.Transaction;

/**
 * Shared callback; each method casts {@code target} to the listener type it serves.
 */
public final class PCOnlineTransactionLoadCallback implements SignCallback, PasswordCallback {

    public final Object target;

    public PCOnlineTransactionLoadCallback(Object target) {
        this.target = target;
    }

    @Override
    public void success() {
        ((KeyActionCallback) this.target).onSuccess();
    }

    @Override
    public void onError(BaseError baseError) {
        ((KeyActionCallback) this.target).onError(baseError.getMessage());
    }

    /**
     * Sets FAILED before showing the dialog, so closing it calls the presenter's
     * onPCConfirmFailed.
     */
    @Override
    public void onLoadError(RenneTiaError renneTiaError) {
        ((PCOnlineConfirmPresenter) this.target).state = PCOnlineConfirmState.FAILED;

        PCOnlineConfirmPresenter pCOnlineConfirmPresenter = (PCOnlineConfirmPresenter) this.target;
        // Fills a localized template with the transaction id and the described SDK error.
        pCOnlineConfirmPresenter.errors = LocalizationUtils.formatLocalizedString(pCOnlineConfirmPresenter.fragment.getContext(),
                AppResources.StringIds.pctransactionDataLoadingErrorTmpl, PCOnlineConfirmPresenter.getPcTransactionId((PCOnlineConfirmPresenter) this.target),
                PayControlManager.describeError(renneTiaError));

        ((PCOnlineConfirmPresenter) this.target).hideProgress();
        ((PCOnlineConfirmPresenter) this.target).showError();
    }

    /**
     * CONFIRM is set before fixing; the presenter moves on to CHECK in onPCTransactionFixed.
     */
    @Override
    public void onTransactionLoaded(Transaction transaction) {
        ((PCOnlineConfirmPresenter) this.target).state = PCOnlineConfirmState.CONFIRM;

        PCOnlineConfirmPresenter.getTransactionFixer(((PCOnlineConfirmPresenter) this.target)).fixPCTransaction(transaction, PCTransactionAction.CONFIRM);
    }
}
