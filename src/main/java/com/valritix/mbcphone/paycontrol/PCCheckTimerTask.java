/*
 * Timer task that re-runs a pending check on one of two presenters, chosen by an integer branch.
 * It reads the presenter's current state on each tick and acts only in the states listed below.
 */
package com.valritix.mbcphone.paycontrol;

import androidx.lifecycle.LifecycleEventObserver;

import java.util.TimerTask;

/**
 * Periodic check task; {@code branch} selects which presenter type {@code owner} is.
 */
public final class PCCheckTimerTask extends TimerTask {

    public final LifecycleEventObserver owner;
    public final int branch;

    public PCCheckTimerTask(LifecycleEventObserver owner, int i) {
        super();
        this.branch = i;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Branch 0 requires an offline confirm presenter as owner; any other value requires an
        // offline action fix presenter, otherwise the cast throws ClassCastException.
        switch (this.branch) {
            case 0:
                // Only START or CHECK_DONE trigger a new check; in any other state the tick does
                // nothing.
                if (((PCOfflineConfirmPresenter) this.owner).state == PCOfflineConfirmState.START
                        || ((PCOfflineConfirmPresenter) this.owner).state == PCOfflineConfirmState.CHECK_DONE) {
                    ((PCOfflineConfirmPresenter) this.owner).checkPC();
                    return;
                }
                return;
            default:
                PCOfflineActionFixPresenter presenter = (PCOfflineActionFixPresenter) this.owner;
                // Polls only while the fix is in CHECK; every other state skips the tick.
                if (PCOfflineActionFixPresenter.getState(presenter) == PCOfflineActionFixState.CHECK) {
                    PCOfflineActionFixPresenter.checkPcAction(presenter);
                    return;
                }
                return;
        }
    }
}
