/*
 * Wraps a presenter call that takes a string as a Runnable, holding the presenter and value until
 * it runs. Action 0 goes to runSetTitle, 1 to runSetLabelInfo, and any other value, including
 * negatives, to runNewsBtnClick.
 */
package com.valritix.mbcphone.screen.auth.pin;

public final class PinCodeStringTask implements Runnable {
    public final int action;
    public final PinCodeFragmentPresenter presenter;
    public final String value;

    public PinCodeStringTask(PinCodeFragmentPresenter presenter, String value, int action) {
        this.action = action;
        this.presenter = presenter;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: PinCodeFragmentPresenter.runSetTitle(presenter, value); return;
            case 1: PinCodeFragmentPresenter.runSetLabelInfo(presenter, value); return;
            default: PinCodeFragmentPresenter.runNewsBtnClick(presenter, value); return;
        }
    }
}
