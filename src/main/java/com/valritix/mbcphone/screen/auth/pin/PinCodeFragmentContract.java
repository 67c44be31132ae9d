package com.valritix.mbcphone.screen.auth.pin;

import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.screen.auth.activity.AuthClickListener;

public interface PinCodeFragmentContract {

    /**
     * /------------------------------- Presenter -----------------------------------------/
     *
     * @param <V> View
     */
    interface Presenter<V> extends AuthClickListener, fingerprint.FingerprintCallback {

        /**
         * Pairs with onViewDetached; the presenter holds the view only between these two calls.
         */
        void onViewAttached(V view);

        void onViewDetached();

        void startCatchFingerPrintEvents(FingerprintAuthenticator fingerprintAuthenticator);

        @Override
        void onFingerprintRecognitionFailed();

        @Override
        void onFingerprintRecognized();

        /**
         * Left as a no-op so implementors handle only recognition success and failure; a stopped
         * recognition needs no reaction from this presenter.
         */
        @Override
        default void onFingerprintRecognitionStopped() {

        }

        boolean isTouchTuned();

        @Override
        default void onFingerprintRecognitionCancelled() {

        }

        void addPin(String pinDigitString);

        void removePin();

        void clearPinCode();

        void cancelSetupPinCode();

        void setSetNewPin(boolean isSetNewPin);

        @Override
        default void onRemindLoginBtnClick() {

        }

        @Override
        void onMapBtnClick();

        @Override
        void onChatBtnClick();

        @Override
        void onRatesBtnClick();

        @Override
        void onNewsBtnClick();

        @Override
        void onAppLanguagesClick();

        @Override
        void onAboutAppClick();

        @Override
        void pcSdk4KeysImportClick();

        @Override
        void scanPCQRCodeClick();
    }
}
