/*
 * Wraps one of two presenter visibility calls as a Runnable that holds the presenter and flag
 * until it runs. Action 0 passes the flag to runSetPcKeysImportBtnVisible, and any other action
 * value passes it to runSetScanPcQrBtnVisible.
 */
package com.valritix.mbcphone.screen.auth.pin;

public final class PinCodeFlagTask implements Runnable {
    public final int action;
    public final PinCodeFragmentPresenter presenter;
    public final boolean flag;

    public PinCodeFlagTask(PinCodeFragmentPresenter presenter, boolean flag, int action) {
        this.action = action;
        this.presenter = presenter;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: PinCodeFragmentPresenter.runSetPcKeysImportBtnVisible(presenter, flag); return;
            default: PinCodeFragmentPresenter.runSetScanPcQrBtnVisible(presenter, flag); return;
        }
    }
}
