/*
 * Runnable that passes two strings, in order, to an AuthPresenter static helper chosen by kind.
 */
package com.valritix.mbcphone.screen.auth.activity;

public final /* synthetic */ class AuthPresenterPairTask implements Runnable {
    public final int kind;
    public final AuthPresenter presenter;
    public final String first;
    public final String second;

    public /* synthetic */ AuthPresenterPairTask(AuthPresenter presenter, String first, String second, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 shows a message and continues sign-in, passing first then second; every other
        // kind opens the PayControl auth screen with the same two strings.
        switch (this.kind) {
            case 0:
                AuthPresenter.showMessageAndContinueSignIn(this.presenter, this.first, this.second);
                return;
            default:
                AuthPresenter.showScreenPayControlAuth(this.presenter, this.first, this.second);
                return;
        }
    }
}
