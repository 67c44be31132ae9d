/*
 * Runnable that delivers one boolean to a SigninFragmentPresenter on whichever thread runs it; the
 * mode picks which view update receives the value.
 */
package com.valritix.mbcphone.screen.auth.login;

public final class PresenterBooleanTask implements Runnable {
    public final int mode;
    public final SigninFragmentPresenter presenter;
    public final boolean value;

    public PresenterBooleanTask(SigninFragmentPresenter presenter, boolean value, int mode) {
        this.mode = mode;
        this.presenter = presenter;
        this.value = value;
    }

    @Override
    public final void run() {
        // The presenter posts these modes: 0 for remind login, 1 for enabling the login button, 2
        // for keys-import visibility, 3 for the languages icon and 4 for QR-scan visibility. Mode
        // 4, like any other unmatched value, falls through to the default.
        switch (mode) {
            case 0:
                SigninFragmentPresenter.runShowRemindLogin(presenter, value);
                return;
            case 1:
                SigninFragmentPresenter.runSetLoginEnabled(presenter, value);
                return;
            case 2:
                SigninFragmentPresenter.runSetPcKeysImportVisible(presenter, value);
                return;
            case 3:
                SigninFragmentPresenter.runSetAppLanguagesIconVisible(presenter, value);
                return;
            default:
                SigninFragmentPresenter.runSetScanQrVisible(presenter, value);
                return;
        }
    }
}
