/*
 * Runnable that the presenter posts to its main-thread handler to clear password fields. The
 * presenter's static helper skips the call when no view is attached.
 */
package com.valritix.mbcphone.screen.settings.changepassword;

public final class ChangePasswordActionTask implements Runnable {
    public final int selector;
    public final ChangePasswordFragmentPresenter presenter;

    public ChangePasswordActionTask(final ChangePasswordFragmentPresenter presenter,
                                    final int selector) {
        this.selector = selector;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Selector 0 clears the new and confirm fields. Every other value, including the 1 the
        // presenter posts, clears the old password field.
        switch (this.selector) {
            case 0:
                ChangePasswordFragmentPresenter.invokeClearNewAndConfirmPassword(this.presenter);
                break;
            default:
                ChangePasswordFragmentPresenter.invokeClearOldPassword(this.presenter);
        }
    }
}
