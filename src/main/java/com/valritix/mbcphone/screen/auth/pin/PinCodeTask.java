package com.valritix.mbcphone.screen.auth.pin;

/**
 * Runnable that dispatches one presenter action by integer code, letting a single class stand in
 * for many small tasks.
 */
public final class PinCodeTask implements Runnable {
    public final int action;
    public final PinCodeFragmentPresenter presenter;

    public PinCodeTask(PinCodeFragmentPresenter presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Codes 0 to 16 each map to one action; any other value, including negatives, falls to the
        // default and shows the fingerprint button, so a new code must get its own case or it will
        // silently show that button.
        switch (action) {
            case  0: presenter.doClearPin(); return;
            case  2: presenter.doScanPCQRCodeClick(); return;
            case  3: presenter.doShowPinsAreNotEqual(); return;
            case  4: presenter.doAboutAppClick(); return;
            case  5: presenter.doShowPinCheckIsFailed(); return;
            case  6: presenter.doContinueSignIn(); return;
            case  7: presenter.doEnableFingerPrintButton(); return;
            case  8: presenter.doPcSdk4KeysImportClick(); return;
            case  9: presenter.doMapBtnClick(); return;
            case 10: presenter.doRatesBtnClick(); return;
            case  1: presenter.doShowPinLengthChangedAndResetPin(); return;
            case 11: presenter.doSetPinCodeLength(); return;
            case 12: presenter.doChatBtnClick(); return;
            case 13: presenter.doHideFingerPrintButton(); return;
            case 14: presenter.doCancelSetupPinCode(); return;
            case 15: presenter.doDisableFingerPrintButton(); return;
            case 16: presenter.doSignByPin(); return;
            default: presenter.doShowFingerPrintButton(); return;
        }
    }
}
