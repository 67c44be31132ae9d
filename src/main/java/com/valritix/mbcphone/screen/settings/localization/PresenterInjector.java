/*
 * Assigns a presenter to the fragment's package-private field, which the lifecycle, click and
 * refresh handlers then call.
 */
package com.valritix.mbcphone.screen.settings.localization;

public abstract class PresenterInjector {

    public static void injectPresenter(
        AppLanguageFragment appLanguageFragment,
        AppLanguageFragmentPresenter appLanguageFragmentPresenter
    ) {
        appLanguageFragment.presenter = appLanguageFragmentPresenter;
    }
}
