/*
 * Runnable that triggers one argument-free action on a SigninFragmentPresenter, with an integer
 * mode selecting the action. The presenter creates it with a fixed mode per action and posts it to
 * its main-thread handler, so the action runs on the main looper.
 */
package com.valritix.mbcphone.screen.auth.login;

public final class PresenterTask implements Runnable {
    public final int mode;
    public final SigninFragmentPresenter presenter;

    public PresenterTask(SigninFragmentPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Modes 0 to 9 each map to one case below. The presenter posts mode 10 for keys import,
        // which reaches the default branch, as would any other unlisted value.
        switch (mode) {
            case 0:
                SigninFragmentPresenter.runServerHostChanged(presenter);
                return;
            case 1:
                SigninFragmentPresenter.runShowPinCodeCheckbox(presenter);
                return;
            case 2:
                SigninFragmentPresenter.runOpenChat(presenter);
                return;
            case 3:
                SigninFragmentPresenter.runOpenAppLanguages(presenter);
                return;
            case 4:
                SigninFragmentPresenter.runShowAbout(presenter);
                return;
            case 5:
                SigninFragmentPresenter.runOpenMap(presenter);
                return;
            case 6:
                SigninFragmentPresenter.runHidePinCodeCheckbox(presenter);
                return;
            case 7:
                SigninFragmentPresenter.runOpenRates(presenter);
                return;
            case 8:
                SigninFragmentPresenter.runShowAddServer(presenter);
                return;
            case 9:
                SigninFragmentPresenter.runScanQrCode(presenter);
                return;
            default:
                SigninFragmentPresenter.runPcKeysImport(presenter);
                return;
        }
    }
}
