package com.valritix.mbcphone.screen.auth.login;

/**
 * Injects the presenter into the fragment.
 */
public abstract class SigninFragmentBinder {
    /**
     * Plain field assignment, with no null check.
     */
    public static void bindPresenter(SigninFragment target, SigninFragmentContract.Presenter presenter) {
        target.presenter = presenter;
    }
}
