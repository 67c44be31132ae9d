/*
 * Operations the auth screen can ask for: sign-in by login or PIN, PIN setup and reset,
 * server-host changes, and the side screens reached from the auth menu, which each take the
 * AuthClickListener to act on.
 */
package com.valritix.mbcphone.screen.auth.activity;

public interface AuthActions {
    void cancelPinOpenSignInByLoginForm();

    void cancelSetupPinCode();

    String getCurrentLogin();

    void onServerHostChanged();

    void openAppLanguages(AuthClickListener authClickListener);

    void openChat(AuthClickListener authClickListener);

    void openMap(AuthClickListener authClickListener);

    void openNews(AuthClickListener authClickListener);

    void openRates(AuthClickListener authClickListener);

    void openRemindLogin(AuthClickListener authClickListener);

    void pcSdk4KeysImportClick(AuthClickListener authClickListener);

    void resetPin();

    void scanPCQRCode(AuthClickListener authClickListener);

    void showAboutApp(AuthClickListener authClickListener);

    void signInByLogin(boolean isDemoMode, String login, String password);

    void signInByPin(String pin, boolean isSetupPin);

    /**
     * Overload that also takes a flag for whether the PIN sign-in comes from touch ID.
     */
    void signInByPin(String pin, boolean isSetupPin, boolean fromTouchId);
}
