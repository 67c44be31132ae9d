package com.valritix.mbcphone.screen.settings.security;

import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.structures.CryptoKeyInfo;

import fingerprint.FingerprintCallback;

public interface SecurityFragmentContract {

    /**
     * Besides screen events, this receives fingerprint results. Cancel and stop default to no-ops;
     * recognition success and failure must be implemented.
     */
    interface Presenter<V> extends FingerprintCallback {

        void onViewAttached(V view);

        void onViewDetached();

        void onUseFingerprintChanged(boolean isChecked, FingerprintAuthenticator fingerprintAuthenticator);

        void onSignatureSelected(CryptoKeyInfo signature);

        void onSignDictionaryClick();

        void onShowLastAuthChanged(boolean isChecked);

        void onConfirmSetPin(boolean changeConfirmed);

        void onCreatePinCodeDone(String pinCode);

        void onCreatePinCodeCanceled();

        @Override
        default void onFingerprintRecognitionCancelled() {
        }

        @Override
        void onFingerprintRecognized();

        @Override
        void onFingerprintRecognitionFailed();

        @Override
        default void onFingerprintRecognitionStopped() {
        }
    }
}
