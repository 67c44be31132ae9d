/*
 * Deferred call that captures a presenter and a Bundle, then hands the Bundle to one of the
 * presenter's two static display methods when run.
 */
package com.valritix.mbcphone.paycontrol;

import android.os.Bundle;

/**
 * Runs one of the presenter's bundle callbacks, selected by {@code branch}.
 */
public final class PCOfflineActionFixRunnable implements Runnable {

    public final PCOfflineActionFixPresenter presenter;
    public final Bundle bundle;
    public final int branch;

    public PCOfflineActionFixRunnable(PCOfflineActionFixPresenter presenter, Bundle bundle, int i) {
        this.branch = i;
        this.presenter = presenter;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        // 0 shows error details; any other branch value shows the waiting-dialog details.
        switch (this.branch) {
            case 0:
                PCOfflineActionFixPresenter.showErrorDetails(this.presenter, this.bundle);
                return;
            default:
                PCOfflineActionFixPresenter.showPcWaitingDialogDetails(this.presenter, this.bundle);
                return;
        }
    }
}
