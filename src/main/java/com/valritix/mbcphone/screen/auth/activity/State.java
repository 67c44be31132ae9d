package com.valritix.mbcphone.screen.auth.activity;

/**
 * The auth screen's stages under the name AuthPresenter reads them by; each is the {@link AuthStage}
 * value of the same name.
 */
final class State {
    static final AuthStage APP_TERMS_ACCEPTANCE = AuthStage.APP_TERMS_ACCEPTANCE;
    static final AuthStage IDLE = AuthStage.IDLE;
    static final AuthStage LOADING_INIT_DATA = AuthStage.LOADING_INIT_DATA;
    static final AuthStage LOADED_INIT_DATA = AuthStage.LOADED_INIT_DATA;
    static final AuthStage OPENED_LOGIN_FORM = AuthStage.OPENED_LOGIN_FORM;
    static final AuthStage SIGNING_UP = AuthStage.SIGNING_UP;
    static final AuthStage SIGNED_UP = AuthStage.SIGNED_UP;

    private State() {
    }
}
