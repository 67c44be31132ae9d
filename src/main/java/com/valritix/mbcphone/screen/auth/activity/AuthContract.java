package com.valritix.mbcphone.screen.auth.activity;

import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;

public interface AuthContract {

    /**
     * Presenter for the auth screen; it extends the pin-login actions and the fingerprint callback, so
     * one object serves both the login form and biometric results.
     */
    interface Presenter<V> extends PinLoginActions, fingerprint.FingerprintCallback {
        void cancelPayControlAuth();

        void cancelSelectSignatureMethod();

        void cancelSetupPinCode();

        void checkCode(String value);

        void continueInitData();

        void continuePayControlAuth();

        void continueSignInAfterSetPin();

        void fingerprintAuthenticateAndSaveHash(String pinHash, FingerprintAuthenticator fingerprintAuthenticator);

        String getCurrentLogin();

        boolean isStateMatchPush();

        void onAppTermsAccepted();

        /**
         * Cancel and stop have empty defaults, so implementers only need to handle failure and
         * success.
         */
        @Override // fingerprint.FingerprintCallback
        default void onFingerprintRecognitionCancelled() {
        }

        @Override // fingerprint.FingerprintCallback
        default void onFingerprintRecognitionStopped() {
        }

        /**
         * Failure and recognition have no default and must be implemented.
         */
        @Override // fingerprint.FingerprintCallback
        void onFingerprintRecognitionFailed();

        @Override // fingerprint.FingerprintCallback
        void onFingerprintRecognized();

        void onPayControlAuthFailed();

        void onPushRegistrationComplete();

        void onPushRegistrationFailed(String message);

        void onServerHostChanged();

        void onViewAttached(V view);

        void onViewDetached();

        void openSignInByLoginForm();

        void openSignInForm();

        @Override // com.valritix.mbcphone.screen.auth.activity.PinLoginActions
        void resetPin();

        void saveHashAndNotifyUserAboutIt(String hash);

        void saveUserTouchPreference(boolean used);

        void selectSignatureMethod(GetSignatireMethodsResponse.SignatureConfirmation signatureConfirmation);

        void sendCodeAgain();

        @Override // com.valritix.mbcphone.screen.auth.activity.PinLoginActions
        void signInByLogin(boolean isDemoMode, String loginString, String password);

        @Override // com.valritix.mbcphone.screen.auth.activity.PinLoginActions
        void signInByPin(String pin, boolean isSetupPin);

        @Override // com.valritix.mbcphone.screen.auth.activity.PinLoginActions
        void signInByPin(String pin, boolean isSetupPin, boolean fromTouchId);
    }
}
