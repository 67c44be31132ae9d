/*
 * Sign-in actions by login and password or by PIN, plus PIN reset.
 */
package com.valritix.mbcphone.screen.auth.activity;

public interface PinLoginActions {

    void signInByLogin(boolean isDemoMode, String login, String password);
    void signInByPin(String pin, boolean isSetupPin);
    void signInByPin(String pin, boolean isSetupPin, boolean fromTouchId);
    void resetPin();
}
