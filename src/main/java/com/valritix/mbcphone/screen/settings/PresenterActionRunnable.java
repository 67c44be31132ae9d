/*
 * Carries an action code and a presenter through a Handler post; when the main thread runs it, run
 * maps codes 0 to 6 to one of SettingsFragmentPresenter's static dispatch methods, and every other
 * code to the auth-and-sign one.
 */
package com.valritix.mbcphone.screen.settings;

public final class PresenterActionRunnable implements Runnable {
    public final int action;
    public final SettingsFragmentPresenter presenter;

    public PresenterActionRunnable(SettingsFragmentPresenter presenter, int i) {
        this.action = i;
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                SettingsFragmentPresenter.dispatchLoadMyDevicesFailed(this.presenter);
                return;
            case 1:
                SettingsFragmentPresenter.dispatchAboutMenu(this.presenter);
                return;
            case 2:
                SettingsFragmentPresenter.dispatchLogout(this.presenter);
                return;
            case 3:
                SettingsFragmentPresenter.dispatchPush(this.presenter);
                return;
            case 4:
                SettingsFragmentPresenter.dispatchMyDevices(this.presenter);
                return;
            case 5:
                SettingsFragmentPresenter.dispatchAppLanguage(this.presenter);
                return;
            case 6:
                SettingsFragmentPresenter.dispatchBottomMenu(this.presenter);
                return;
            // Any code not matched above lands here; the presenter posts 7 for the auth-and-sign
            // click.
            default:
                SettingsFragmentPresenter.dispatchAuthAndSign(this.presenter);
                return;
        }
    }
}
