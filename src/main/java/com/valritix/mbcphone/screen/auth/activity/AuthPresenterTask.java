/*
 * Runnable that calls one of eleven no-argument AuthPresenter static helpers chosen by kind,
 * letting each presenter step travel as a plain Runnable.
 */
package com.valritix.mbcphone.screen.auth.activity;

public final /* synthetic */ class AuthPresenterTask implements Runnable {
    public final int kind;
    public final AuthPresenter presenter;

    public /* synthetic */ AuthPresenterTask(AuthPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds map as 0 set up login PIN, 1 total error, 2 change password, 3 hide touch, 4 show
        // progress, 5 continue sign-in, 6 PIN form, 7 terms dialog, 8 hide progress, 9 login form;
        // any other value, such as 10, opens the main screen.
        switch (this.kind) {
            case 0:
                AuthPresenter.openScreenToSetupLoginPin(this.presenter);
                return;
            case 1:
                AuthPresenter.showTotalError(this.presenter);
                return;
            case 2:
                AuthPresenter.showDialogChangePassword(this.presenter);
                return;
            case 3:
                AuthPresenter.hideTouchInFragment(this.presenter);
                return;
            case 4:
                AuthPresenter.showProgress(this.presenter);
                return;
            case 5:
                AuthPresenter.continueProcessSignIn(this.presenter);
                return;
            case 6:
                AuthPresenter.openSignInByPinForm(this.presenter);
                return;
            case 7:
                AuthPresenter.showAppTermsAgreementDialog(this.presenter);
                return;
            case 8:
                AuthPresenter.hideProgress(this.presenter);
                return;
            case 9:
                AuthPresenter.showSignInByLoginForm(this.presenter);
                return;
            default:
                AuthPresenter.openMainScreen(this.presenter);
                return;
        }
    }
}
