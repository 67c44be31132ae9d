/*
 * Injects the presenter into the fragment by writing its field directly.
 */
package com.valritix.mbcphone.screen.settings.security;

public abstract class SecurityFragmentBinder {

    public static void setPresenter(
            SecurityFragment fragment,
            SecurityFragmentPresenter presenter
    ) {
        fragment.presenter = presenter;
    }
}
