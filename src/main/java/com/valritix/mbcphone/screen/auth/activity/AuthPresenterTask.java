package com.valritix.mbcphone.screen.auth.activity;

/**
 * Runs a presenter step by kind; any kind above 9 opens the main screen.
 */
public final /* synthetic */ class AuthPresenterTask implements Runnable {
    public final int kind;
    public final AuthPresenter presenter;

    public /* synthetic */ AuthPresenterTask(AuthPresenter authPresenter, int i2) {
        this.kind = i2;
        this.presenter = authPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.presenter.runOpenScreenToSetupLoginPin();
                return;
            case 1:
                this.presenter.runShowTotalError();
                return;
            case 2:
                this.presenter.runShowDialogChangePassword();
                return;
            case 3:
                this.presenter.runHideTouchInFragment();
                return;
            case 4:
                this.presenter.runShowProgress();
                return;
            case 5:
                this.presenter.runContinueProcessSignIn();
                return;
            case 6:
                this.presenter.runOpenSignInByPinForm();
                return;
            case 7:
                this.presenter.runAppTermsAgreementDialog();
                return;
            case 8:
                this.presenter.runHideProgress();
                return;
            case 9:
                this.presenter.runOpenSignInByLoginForm();
                return;
            default:
                this.presenter.runOpenMainScreen();
                return;
        }
    }
}
