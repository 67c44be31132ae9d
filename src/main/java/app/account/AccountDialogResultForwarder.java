/*
 * Forwards a dialog's result Bundle to one of two static presenter handlers, rename done or rename
 * failed, chosen by an index fixed at construction, so one listener class can serve both outcomes.
 */
package app.account;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

import com.valritix.mbcphone.dialogs.bottomsheet.presenter.AccountBottomFragmentPresenter;

public final class AccountDialogResultForwarder implements AlertDialogResultListener {
    public final int callbackIndex;
    public final AccountBottomFragmentPresenter presenter;

    public AccountDialogResultForwarder(AccountBottomFragmentPresenter presenter, int callbackIndex) {
        this.callbackIndex = callbackIndex;
        this.presenter = presenter;
    }

    @Override
    public void onAlertDialogResult(Bundle params) {
        switch (callbackIndex) {
            case 0:
                AccountBottomFragmentPresenter.handleRenameDone( presenter, params );
                break;
            // Any index other than 0, negatives included, goes to the failure handler.
            default:
                AccountBottomFragmentPresenter.handleRenameFailed( presenter, params );
        }

    }
}
