package com.valritix.mbcphone.screen.settings;

public interface SettingsFragmentContract {

    /**
     * Presenter side of the settings screen; V is the view type it attaches to.
     */
    interface Presenter <V>{

        void onAboutMenuClick();

        void onAppLanguageClick();

        void onAuthAndSignClick();

        void onBottomMenuChanged(boolean success);

        void onBottomMenuClick();

        void onLogoutClick();

        void onMyDevicesClick();

        void onPushClick();

        void onViewAttached(V view);

        void onViewDetached();
    }
}
