/*
 * Contract that the sign-in presenter drives: navigation actions, visibility and enabled-state
 * setters, and dialogs. The presenter calls a few setters directly while attaching and reaches the
 * rest through tasks posted to the main looper.
 */
package com.valritix.mbcphone.screen.auth.login;

import java.util.List;

public interface SigninFragmentView {
    void openNews(String newsUrl);
    void openMap();
    void openChat();
    void openRates();
    void showPinCodeCheckbox();
    void hidePinCodeCheckbox();
    /**
     * The presenter passes its restore-access flag as read at attach time.
     */
    void openRemindLogin(boolean isRestoreAccessRecoveryEnabled);
    void openPcSdk4KeysImportForm();
    void openAppLanguages();
    void onServerHostChanged();
    void showAddNewServerAddress();
    void openPCQRCodeScanner();
    /**
     * The presenter passes the stored host strings and the current api host.
     */
    void showSelectServerHostsDialog(List<String> serverHosts, String currentServer);
    void setLoginButtonEnabled(boolean isEnabled);
    void setServerHostControlsVisibility(boolean isVisible);
    void setScanPCQrCodeLayoutVisible(boolean isVisible);
    void setPcKeysImportLayoutVisible(boolean isVisible);
    void setRestoreAccess(boolean isVisible);
    void setAppLanguagesIconVisible(boolean isVisible);
    void setBottomLayoutButtonsVisible(boolean isVisibleChat, boolean isVisibleMap, boolean isVisiblePCQR, boolean isVisibleCurrency);
    void showAbout();
    void setSaveToggle(boolean isChecked);
    /**
     * The presenter passes true only when the app holds server settings.
     */
    void setRemindLoginEnabled(boolean isVisible);

    /**
     * Forced to true when server settings are absent; otherwise it reflects the demo setting.
     */
    void setDemoEnabled(boolean isDemoActivated);
}
