package com.valritix.mbcphone.screen.model;

/**
 * Stage of the login flow: AUTH is the sign-in itself, CONFIRM_AUTH the confirmation of the
 * sign-in that the server may ask for afterwards (confirmAuth="1").
 */
public enum LoginStage {
    AUTH,
    CONFIRM_AUTH
}
