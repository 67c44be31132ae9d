/*
 * Dialog-result adapter that passes a closed dialog's Bundle to one of two static failure handlers
 * on an offline action fix presenter.
 */
package com.valritix.mbcphone.paycontrol;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

/**
 * Forwards a dialog result to one of the presenter's handlers, selected by {@code branch}.
 */
public final class PCOfflineActionFixAlertListener implements AlertDialogResultListener {

    public final PCOfflineActionFixPresenter presenter;
    public final int branch;

    public PCOfflineActionFixAlertListener(PCOfflineActionFixPresenter presenter, int i) {
        this.branch = i;
        this.presenter = presenter;
    }

    @Override
    public final void onAlertDialogResult(Bundle bundle) {
        // Branch 0 reports the waiting failure; every other value, not only 1, reaches the
        // error-failure handler.
        switch (this.branch) {
            case 0:
                PCOfflineActionFixPresenter.showPcWaitingFailure(this.presenter, bundle);
                return;
            default:
                PCOfflineActionFixPresenter.showErrorFailure(this.presenter, bundle);
                return;
        }
    }
}
