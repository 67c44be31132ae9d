/*
 * Wraps one step of an online action fix (start, check or finish) as a Runnable.
 */
package com.valritix.mbcphone.paycontrol;

/**
 * Runs one of the presenter's actions, selected by {@code branch}.
 */
public final class PCOnlineActionFixRunnable implements Runnable {

    public final PCOnlineActionFixPresenter presenter;
    public final int branch;

    public PCOnlineActionFixRunnable(PCOnlineActionFixPresenter presenter, int i) {
        this.branch = i;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // 0 starts, 1 checks, and every other value runs the finish step.
        switch (this.branch) {
            case 0:
                PCOnlineActionFixPresenter.runStartAction(this.presenter);
                return;
            case 1:
                PCOnlineActionFixPresenter.runCheckAction(this.presenter);
                return;
            default:
                PCOnlineActionFixPresenter.runFinishAction(this.presenter);
                return;
        }
    }
}
