package com.valritix.mbcphone.screen.settings;

/**
 * Presenter side of the settings screen; V is the view type it attaches to.
 */
public interface SettingsFragmentContract$Presenter <V>{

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
