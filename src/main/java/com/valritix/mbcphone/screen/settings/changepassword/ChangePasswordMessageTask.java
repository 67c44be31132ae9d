/*
 * Runnable the presenter posts to its main-thread handler to show a message. The selector picks
 * close-screen, plain error or error-with-logout, and the presenter's static helper skips the call
 * when no view is attached.
 */
package com.valritix.mbcphone.screen.settings.changepassword;

public final class ChangePasswordMessageTask implements Runnable {
    public final int selector;
    public final ChangePasswordFragmentPresenter presenter;
    public final String message;

    public ChangePasswordMessageTask(final ChangePasswordFragmentPresenter presenter,
                                     final String message,
                                     final int selector) {
        this.selector = selector;
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public final void run() {
        // The presenter posts 0 for close-screen, 1 for a plain error and 2 for error-with-logout.
        // Any value other than 0 and 1 takes the logout path.
        switch (this.selector) {
            case 0: {
                ChangePasswordFragmentPresenter.invokeShowMessageAndCloseScreen(this.presenter, this.message);
                break;
            }
            case 1: {
                ChangePasswordFragmentPresenter.invokeShowError(this.presenter, this.message);
                break;
            }
            default: {
                ChangePasswordFragmentPresenter.invokeShowErrorAndLogout(this.presenter, this.message);
            }
        }
    }
}
