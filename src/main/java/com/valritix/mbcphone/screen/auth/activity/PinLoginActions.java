package com.valritix.mbcphone.screen.auth.activity;

/**
 * Sign-in actions for login with a password and for PIN login, plus resetting the PIN.
 */
public interface PinLoginActions {

    void signInByLogin(boolean newAuth, String login, String pwd);
    void signInByPin(String pin, boolean forChange);
    void signInByPin(String pin, boolean forChange, boolean needClear);
    void resetPin();
}
