/*
 * Contract the presenter drives: calls that open other settings screens, plus setters for row
 * visibility, current language and device count; SettingsFragment implements it.
 */
package com.valritix.mbcphone.screen.settings;

public interface SettingsView {
    void openAppLanguageSettings();

    void openAuthAndSignSettings();

    void openBottomMenuSettings();

    void openMainScreen();

    void openMyDevicesSettings();

    void openPushSettings();

    void setAppLanguageSettingsVisibility(boolean isVisible);

    void setCurrentAppLanguage(String nameLanguage);

    void setItemPushVisibility(boolean isVisible);

    void setMyDevicesCount(String count);

    void showAboutAppDialog();

    void showConfirmAndLogout();
}
