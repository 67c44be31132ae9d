/*
 * Dialog-result adapter that forwards a closed dialog's Bundle to the confirm, cancel or retry
 * handler of an offline confirm presenter.
 */
package com.valritix.mbcphone.paycontrol;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

/**
 * Forwards a dialog result to one of the presenter's handlers, selected by {@code branch}.
 */
public final class PCOfflineConfirmAlertListener implements AlertDialogResultListener {

    public final PCOfflineConfirmPresenter presenter;
    public final int branch;

    public PCOfflineConfirmAlertListener(PCOfflineConfirmPresenter presenter, int i) {
        this.branch = i;
        this.presenter = presenter;
    }

    @Override
    public final void onAlertDialogResult(Bundle bundle) {
        // 0 selects confirm and 1 selects cancel. Any other value, including negatives, selects
        // retry.
        switch (this.branch) {
            case 0:
                PCOfflineConfirmPresenter.onConfirmDialogResult(this.presenter, bundle);
                return;
            case 1:
                PCOfflineConfirmPresenter.onCancelDialogResult(this.presenter, bundle);
                return;
            default:
                PCOfflineConfirmPresenter.onRetryDialogResult(this.presenter, bundle);
                return;
        }
    }
}
