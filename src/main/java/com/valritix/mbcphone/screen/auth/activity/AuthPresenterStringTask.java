package com.valritix.mbcphone.screen.auth.activity;

/**
 * Runs a presenter step that takes one string; any kind above 5 shows the error and closes the
 * app.
 */
public final /* synthetic */ class AuthPresenterStringTask implements Runnable {
    public final int kind;
    public final AuthPresenter presenter;
    public final String value;

    public /* synthetic */ AuthPresenterStringTask(AuthPresenter authPresenter, String str, int i2) {
        this.kind = i2;
        this.presenter = authPresenter;
        this.value = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.presenter.runShowDialogSelectSignatureMethods(this.value);
                return;
            case 1:
                this.presenter.runShowErrorAndMakeAuth(this.value);
                return;
            case 2:
                this.presenter.runShowMessageWrongCodeInput(this.value);
                return;
            case 3:
                this.presenter.runShowError(this.value);
                return;
            case 4:
                this.presenter.runShowErrorAndOpenSignInForm(this.value);
                return;
            case 5:
                this.presenter.runShowMessageRestoreTouch(this.value);
                return;
            default:
                this.presenter.runShowErrorAndCloseApp(this.value);
                return;
        }
    }
}
