/*
 * Defers a message-dialog call to the presenter so it can run from a Handler post on the main
 * thread.
 */
package com.valritix.mbcphone.screen.settings.security;

public final class DialogMessageRunnable implements Runnable {

    public final int kind;
    public final SecurityFragmentPresenter presenter;
    public final String message;

    public DialogMessageRunnable(
            SecurityFragmentPresenter presenter,
            String message,
            int kind
    ) {
        this.kind = kind;
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public final void run() {

        // Kind 0 shows a plain alert; any other kind, such as the 1 the presenter posts, shows the
        // confirm dialog asking the user to set a PIN.
        switch (kind) {
            case 0:
                SecurityFragmentPresenter.lambdaShowAlertDialog(presenter, message);
                return;
            default:
                SecurityFragmentPresenter.lambdaShowSetPinConfirmDialog(
                        presenter, message
                );
        }
    }
}
