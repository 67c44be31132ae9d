/*
 * Carries four bottom-button visibility flags to the main thread as a Runnable and hands them to
 * one of two presenters' static entry points when run. The mode given at construction picks both
 * the entry point and the presenter type that the stored target is cast to.
 */
package com.valritix.mbcphone.screen.auth.login;

import com.valritix.mbcphone.screen.auth.activity.AuthClickListener;
import com.valritix.mbcphone.screen.auth.pin.PinCodeFragmentPresenter;

public final class BottomButtonsTask implements Runnable {
    public final int mode;
    public final AuthClickListener target;
    public final boolean chatVisible;
    public final boolean mapVisible;
    public final boolean pcVisible;
    public final boolean currencyVisible;

    public BottomButtonsTask(AuthClickListener target, boolean chatVisible, boolean mapVisible, boolean pcVisible, boolean currencyVisible, int mode) {
        this.mode = mode;
        this.target = target;
        this.chatVisible = chatVisible;
        this.mapVisible = mapVisible;
        this.pcVisible = pcVisible;
        this.currencyVisible = currencyVisible;
    }

    @Override
    public final void run() {
        // SigninFragmentPresenter posts this task with mode 0. Any other mode casts the target to
        // PinCodeFragmentPresenter, so a target of the wrong type throws ClassCastException when
        // the task runs.
        switch (mode) {
            case 0: {
                SigninFragmentPresenter.runSetBottomButtonsVisible((SigninFragmentPresenter) target, this.chatVisible, this.mapVisible, this.pcVisible, this.currencyVisible);
                return;
            }
            default: {
                PinCodeFragmentPresenter.runSetChatBtnVisible((PinCodeFragmentPresenter) target, this.chatVisible, this.mapVisible, this.pcVisible, this.currencyVisible);
                return;
            }
        }
    }
}
