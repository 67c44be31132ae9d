/*
 * Assigns the presenter directly to the fragment's package-private field.
 */
package com.valritix.mbcphone.screen.settings.changepassword;

public abstract class ChangePasswordFragmentInjector {

    public static void injectPresenter(ChangePasswordFragment instance,
            ChangePasswordFragmentPresenter presenter) {
        instance.presenter = presenter;
    }
}
