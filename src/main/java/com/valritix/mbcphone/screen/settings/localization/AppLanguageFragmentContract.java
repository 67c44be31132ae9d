package com.valritix.mbcphone.screen.settings.localization;

public interface AppLanguageFragmentContract {

    /**
     * The last loadData argument is true for refresh and first load, and false after a confirmed
     * language change.
     */
    interface Presenter<V> {

        void loadData(
            String s, String s2, String s3, String s4,
            boolean flag
        );

        void onViewAttached(V view);

        void onViewDetached();
    }
}
