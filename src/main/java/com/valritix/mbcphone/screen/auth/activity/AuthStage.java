/*
 * Named stages of the auth flow, from terms acceptance through sign-up.
 */
package com.valritix.mbcphone.screen.auth.activity;

public enum AuthStage {
    APP_TERMS_ACCEPTANCE,
    IDLE,
    LOADING_INIT_DATA,
    LOADED_INIT_DATA,
    OPENED_LOGIN_FORM,
    SIGNING_UP,
    SIGNED_UP,
}
