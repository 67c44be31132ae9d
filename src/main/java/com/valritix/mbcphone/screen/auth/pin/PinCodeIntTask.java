/*
 * Wraps a presenter call that takes an int as a Runnable, keeping the presenter and value until it
 * runs. Action 0 passes the value to runSetPin, and every other action passes it to runDeletePin.
 */
package com.valritix.mbcphone.screen.auth.pin;

public final class PinCodeIntTask implements Runnable {
    public final int action;
    public final PinCodeFragmentPresenter presenter;
    public final int value;

    public PinCodeIntTask(PinCodeFragmentPresenter presenter, int value, int action) {
        this.action = action;
        this.presenter = presenter;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: PinCodeFragmentPresenter.runSetPin(presenter, value); return;
            default: PinCodeFragmentPresenter.runDeletePin(presenter, value); return;
        }
    }
}
