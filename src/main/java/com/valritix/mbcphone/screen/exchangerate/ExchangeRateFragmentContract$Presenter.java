package com.valritix.mbcphone.screen.exchangerate;

/**
 * Presenter contract parameterised by the view type it drives.
 */
public interface ExchangeRateFragmentContract$Presenter<V> {
    void loadRates();

    void onViewAttached(V view);

    void onViewDetached();
}
