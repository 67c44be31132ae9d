/*
 * Declares what a PIN entry screen must support: taking or clearing entered characters, toggling
 * the scan, import and bottom buttons, showing and enabling the fingerprint button, laying out
 * dots for a PIN length, showing messages, opening other screens, and continuing or cancelling PIN
 * setup and sign-in.
 */
package com.valritix.mbcphone.screen.auth.pin;

public interface PinCodeView {
    void setPin(int pinChar);
    void clearPin();

    void setScanPCQrCodeLayoutVisible(boolean flag);
    void setPcKeysImportLayoutVisible(boolean flag);
    void setBottomLayoutButtonsVisible(boolean chat, boolean map, boolean infocenter, boolean about);

    void showFingerPrintButton();
    void hideFingerPrintButton();
    void enableFingerPrintButton();
    void disableFingerPrintButton();

    void setupPinDotsViews(int length);
    void showAbout();
    void showPinsAreNotEqual();
    void showPinLengthChangedAndResetPin();
    void openPCQRCodeScanner();
    void openPcSdk4KeysImportForm();
    void openMap();
    void openChat();
    void openNews(String url);
    void openRates();
    void signInByPin();
    void setSetTitle(String title);
    void setSetLabelInfo(String info);
    void showPinCheckIsFailed();
    void continueSignIn(String pin, boolean usePin);
    void cancelSetPinCode();

}
