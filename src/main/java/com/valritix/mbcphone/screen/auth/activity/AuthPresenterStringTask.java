/*
 * Runnable that carries one string to one of seven AuthPresenter static helpers, chosen by kind,
 * so each single-string presenter step can be handed around as a plain Runnable.
 */
package com.valritix.mbcphone.screen.auth.activity;

public final /* synthetic */ class AuthPresenterStringTask implements Runnable {
    public final int kind;
    public final AuthPresenter presenter;
    public final String value;

    public /* synthetic */ AuthPresenterStringTask(AuthPresenter presenter, String value, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 to 5 select signature methods, error then auth, wrong code input, plain error,
        // error then sign-in form, and the restore-touch message; any other kind shows the error
        // and closes the app.
        switch (this.kind) {
            case 0:
                AuthPresenter.showDialogSelectSignatureMethods(this.presenter, this.value);
                return;
            case 1:
                AuthPresenter.showErrorAndMakeAuth(this.presenter, this.value);
                return;
            case 2:
                AuthPresenter.showMessageWrongCodeInput(this.presenter, this.value);
                return;
            case 3:
                AuthPresenter.showError(this.presenter, this.value);
                return;
            case 4:
                AuthPresenter.showErrorAndOpenSignInForm(this.presenter, this.value);
                return;
            case 5:
                AuthPresenter.showMessageRestoreTouch(this.presenter, this.value);
                return;
            default:
                AuthPresenter.showErrorAndCloseApp(this.presenter, this.value);
                return;
        }
    }
}
