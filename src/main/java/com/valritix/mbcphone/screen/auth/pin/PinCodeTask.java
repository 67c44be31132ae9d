/*
 * Wraps a presenter call that takes no arguments as a Runnable, so it can be handed to anything
 * that runs Runnables. The constructor stores only the presenter and an action code, and run picks
 * the matching static PinCodeFragmentPresenter method and gives it the presenter. Codes 0 to 16
 * each map to one method. Every other value, such as 17 or -1, falls to runShowFingerPrintButton,
 * so a mistyped code still runs that call instead of failing.
 */
package com.valritix.mbcphone.screen.auth.pin;

public final class PinCodeTask implements Runnable {
    public final int action;
    public final PinCodeFragmentPresenter presenter;

    public PinCodeTask(PinCodeFragmentPresenter presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Matching is by value, so case 1 being listed after case 10 changes nothing. Each branch
        // returns at once and never falls through.
        switch (action) {
            case  0: PinCodeFragmentPresenter.runClearPin(presenter); return;
            case  2: PinCodeFragmentPresenter.runScanPcQrCodeClick(presenter); return;
            case  3: PinCodeFragmentPresenter.runPinsNotEqual(presenter); return;
            case  4: PinCodeFragmentPresenter.runAboutAppClick(presenter); return;
            case  5: PinCodeFragmentPresenter.runPinCheckFailed(presenter); return;
            case  6: PinCodeFragmentPresenter.runContinueSignIn(presenter); return;
            case  7: PinCodeFragmentPresenter.runEnableFingerPrintButton(presenter); return;
            case  8: PinCodeFragmentPresenter.runPcSdk4KeysImport(presenter); return;
            case  9: PinCodeFragmentPresenter.runMapBtnClick(presenter); return;
            case 10: PinCodeFragmentPresenter.runRatesClick(presenter); return;
            case  1: PinCodeFragmentPresenter.runShowPinLengthChangedAndResetPin(presenter); return;
            case 11: PinCodeFragmentPresenter.runSetPinCodeLength(presenter); return;
            case 12: PinCodeFragmentPresenter.runChatBtnClick(presenter); return;
            case 13: PinCodeFragmentPresenter.runHideFingerPrintButton(presenter); return;
            case 14: PinCodeFragmentPresenter.runCancelSetupPinCode(presenter); return;
            case 15: PinCodeFragmentPresenter.runDisableFingerPrintButton(presenter); return;
            case 16: PinCodeFragmentPresenter.runSignByPin(presenter); return;
            default: PinCodeFragmentPresenter.runShowFingerPrintButton(presenter); return;
        }
    }
}
