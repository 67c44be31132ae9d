package com.valritix.mbcphone.screen.exchangerate;

public interface ExchangeRateFragmentContract {

    /**
     * Presenter contract parameterised by the view type it drives.
     */
    interface Presenter<V> {
        void loadRates();

        void onViewAttached(V view);

        void onViewDetached();
    }
}
