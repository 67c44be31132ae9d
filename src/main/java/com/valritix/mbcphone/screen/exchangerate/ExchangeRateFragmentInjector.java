/*
 * Assigns the presenter to the fragment's package-private field, which onResume and onPause rely
 * on.
 */
package com.valritix.mbcphone.screen.exchangerate;

public abstract class ExchangeRateFragmentInjector {
    public static void injectPresenter(ExchangeRateFragment exchangeRateFragment, ExchangeRateFragmentPresenter presenter) {
        exchangeRateFragment.presenter = presenter;
    }
}
