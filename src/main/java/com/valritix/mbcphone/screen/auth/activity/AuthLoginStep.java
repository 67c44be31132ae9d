package com.valritix.mbcphone.screen.auth.activity;

/**
 * The sign-in steps under the name AuthPresenter reads them by; each is the {@link AuthEvent} value
 * of the same name.
 */
final class AuthLoginStep {
    static final AuthEvent SIGN_IN_START = AuthEvent.SIGN_IN_START;
    static final AuthEvent SIGN_IN_STOP = AuthEvent.SIGN_IN_STOP;
    static final AuthEvent NEED_CHANGE_PASSWORD = AuthEvent.NEED_CHANGE_PASSWORD;
    static final AuthEvent VERIFICATION_START = AuthEvent.VERIFICATION_START;
    static final AuthEvent VERIFICATION_STOP = AuthEvent.VERIFICATION_STOP;
    static final AuthEvent LOADING_SIGNATURE_METHODS_START = AuthEvent.LOADING_SIGNATURE_METHODS_START;
    static final AuthEvent LOADING_SIGNATURE_METHODS_STOP = AuthEvent.LOADING_SIGNATURE_METHODS_STOP;
    static final AuthEvent SECOND_VERIFICATION_START = AuthEvent.SECOND_VERIFICATION_START;
    static final AuthEvent SECOND_VERIFICATION_STOP = AuthEvent.SECOND_VERIFICATION_STOP;
    static final AuthEvent OPENED_SMS_ETOKEN_SCREEN = AuthEvent.OPENED_SMS_ETOKEN_SCREEN;
    static final AuthEvent SMS_ETOKEN_CONFIRMATION_START = AuthEvent.SMS_ETOKEN_CONFIRMATION_START;
    static final AuthEvent SMS_ETOKEN_CONFIRMATION_STOP = AuthEvent.SMS_ETOKEN_CONFIRMATION_STOP;
    static final AuthEvent PAYCONTROL_SCREEN = AuthEvent.PAYCONTROL_SCREEN;
    static final AuthEvent DONE = AuthEvent.DONE;
    static final AuthEvent LOAD_ADDITIONAL_DATA_START = AuthEvent.LOAD_ADDITIONAL_DATA_START;
    static final AuthEvent LOAD_ADDITIONAL_DATA_STOP = AuthEvent.LOAD_ADDITIONAL_DATA_STOP;
    static final AuthEvent SETUP_PIN_START = AuthEvent.SETUP_PIN_START;
    static final AuthEvent SETUP_PIN_COMPLETED = AuthEvent.SETUP_PIN_COMPLETED;
    static final AuthEvent ERROR = AuthEvent.ERROR;

    private AuthLoginStep() {
    }
}
