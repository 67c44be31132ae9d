/*
 * Drives a PIN entry screen that either verifies an existing PIN or creates a new one with a
 * confirmation pass, and decides whether fingerprint sign-in and several bottom buttons are
 * offered. Settings are read once in the constructor, and onViewAttached must then supply the view
 * and create a main-thread Handler before any view update can happen. Input methods such as addPin
 * and removePin change the pin buffers at once. View changes go through view* helpers or public
 * entry methods that post a do* step to the Handler, and each do* step re-reads the view and skips
 * itself when it has been detached. The static run* helpers call the same do* steps directly.
 */
package com.valritix.mbcphone.screen.auth.pin;

import app.resources.StringIds;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.mediarouter.media.CommonCalls;

import biometric.BiometricSupport;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;
import com.valritix.mbcphone.screen.modules.PinSharedPreference;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import javax.crypto.Cipher;

import network.AppCookieJar;
import network.NetworkHelper;

import okhttp3.OkHttpClient;

import utils.WindowInsetsUtils;

public class PinCodeFragmentPresenter implements PinCodeFragmentContract.Presenter<PinCodeView> {

    private final AppMbsData app;
    private final OkHttpClient okHttpClient;
    private final AppSharedPreference appSharedPreference;
    private final PinSharedPreference pinSharedPreference;

    /**
     * Fallback passed to parseIntOr when the Auth PIN length setting is read.
     */
    private static final int DEFAULT_PIN_CODE_LENGTH = 4;

    /**
     * True while creating a new PIN: addPin and removePin then use both buffers, and
     * onViewAttached hides the fingerprint button and picks the creation title. onViewAttached
     * reads it, so setSetNewPin must run before attach for the screen to match.
     */
    private boolean setNewPin;
    private boolean isServerAllowPinCode;
    private boolean isServerAllowTouchId;
    /**
     * When set, a newly chosen PIN must pass checkPin before the confirmation step begins.
     */
    private boolean isCheckPinEnabled;

    /**
     * Digits typed so far: the first entry in create mode, the PIN itself in verify mode.
     * doContinueSignIn hands its text to the view.
     */
    private final StringBuilder pin;
    /**
     * Confirmation entry, used only in create mode and filled only after pin has reached
     * pinCodeLength.
     */
    private final StringBuilder pin2;
    private PinCodeView view;

    /**
     * Expected PIN length: both buffers stop taking digits at this size, and the view is told to
     * draw this many dots.
     */
    private int pinCodeLength;

    /**
     * Prompt chosen in onViewAttached and shown again after edits or a failed confirmation; it
     * stays null until attach reaches the label setup.
     */
    private String labelInfoText;

    /**
     * Main-looper Handler created on attach and nulled on detach; while it is null, the view*
     * helpers drop their updates.
     */
    private Handler handler;
    /**
     * Alias of the biometric key whose cipher decides whether fingerprint sign-in is possible.
     */
    private static final String KEY_NAME = "pin_code_key";
    /**
     * Set by a failed recognition; after that, requests to show or enable the fingerprint button
     * are ignored, and nothing in this class clears it.
     */
    private boolean fpFailed;

    public PinCodeFragmentPresenter(AppMbsData app, OkHttpClient okHttpClient, AppSharedPreference appSharedPreference, PinSharedPreference pinSharedPreference) {
        this.app = app;
        this.okHttpClient = okHttpClient;
        this.appSharedPreference = appSharedPreference;
        this.pinSharedPreference = pinSharedPreference;
        pin = new StringBuilder();
        pin2 = new StringBuilder();

        // Settings are read only here, so a later change to them takes effect only for a new
        // presenter.
        setupPinAndTouchSettings();
    }

    // Rejects PINs made of one repeated symbol or of a straight ascending or descending run.
    private boolean checkPin(StringBuilder pin) {
        if (pin == null || pin.length() == 0) {
            return false;
        }
        // With a configured length of one, no pattern can exist, so any non-empty input passes.
        if (pinCodeLength == 1) {
            return true;
        }
        // asc and indSumm count consecutive +1 and -1 steps between neighbouring code points, and
        // each is reset by the opposite step. equalSymbols counts equal neighbours and is never
        // reset. A count equal to length-1 means every step matched: for 1234 asc reaches 3 and
        // for 7777 equalSymbols reaches 3, so both fail. For 1123, equalSymbols ends at 1 and asc
        // at 2, so it passes.
        int asc = 0;
        int indSumm = 0;
        int equalSymbols = 0;
        for (int i = 0; i < (pin.length() - 1); i++) {
            if (pin.codePointAt(i) + 1 == pin.codePointAt(i + 1)) {
                asc++;
                indSumm = 0;
                continue;
            }
            if (pin.codePointAt(i) - 1 == pin.codePointAt(i + 1)) {
                indSumm++;
                asc = 0;
                continue;
            }
            if (pin.codePointAt(i) == pin.codePointAt(i + 1)) {
                equalSymbols++;
            }
        }
        return equalSymbols != pin.length() - 1 && asc != pin.length() - 1 && indSumm != pin.length() - 1;
    }

    /**
     * Only empties the view's dots; callers empty the buffers themselves.
     */
    private void clearPin() {
        if (handler != null) {
            handler.post(this::doClearPin);
        }
    }

    private void doClearPin() {
        final PinCodeView localView = view;
        if (localView == null) {
            return;
        }
        localView.clearPin();
    }

    /**
     * length is the number of digits entered, which the view fills as dots, not a digit value.
     */
    private void setPin(final int length) {
        if (handler != null) {
            handler.post(() -> doSetPin(length));
        }
    }

    private void deletePin(final int length) {
        if (handler != null) {
            handler.post(() -> doDeletePin(length));
        }
    }

    /**
     * A deletion is shown the same way as typing: the view is given the new digit count.
     */
    private void doDeletePin(final int length) {
        final PinCodeView localView = view;
        if (localView != null) {
            localView.setPin(length);
        }
    }

    private void doAboutAppClick() {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.showAbout();
        }
    }

    private void showPinCheckIsFailed() {
        if (handler != null) {
            handler.post(this::doShowPinCheckIsFailed);
        }
    }

    private void doShowPinCheckIsFailed() {
        final PinCodeView localView = view;
        if (localView != null) {
            localView.showPinCheckIsFailed();
        }
    }

    private void showRepeatPinAgainLabel() {
        // Goes through viewSetLabelInfo, so nothing is shown while no view is attached.
        viewSetLabelInfo(LocalizationUtils.getLocalizedString(app.context,
                StringIds.repeatPinCode));
    }

    private void doSetPin(final int code) {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.setPin(code);
        }
    }

    /**
     * Each flag is true only when its Auth setting equals "1".
     */
    private void setupPinAndTouchSettings() {
        final FunctionalitySettings settings = CommonCalls.functionalitySettings();
        pinCodeLength = CommonCalls.parseIntOr(DEFAULT_PIN_CODE_LENGTH,
                settings.getSettingValue(
                        "Auth",
                        SettingKey.AUTH_PIN_CODE_LENGTH.toString()
                ));
        isCheckPinEnabled = CommonCalls.settingEquals(
                SettingKey.AUTH_CHECK_PIN,
                settings,
                "Auth",
                "1"
        );
        isServerAllowPinCode = CommonCalls.settingEquals(
                SettingKey.AUTH_PIN_CODE,
                settings,
                "Auth",
                "1"
        );
        isServerAllowTouchId = CommonCalls.settingEquals(
                SettingKey.AUTH_TOUCH_ID,
                settings,
                "Auth",
                "1"
        );
    }

    private void showPinsAreNotEqual() {
        if (handler != null) {
            handler.post(this::doShowPinsAreNotEqual);
        }
    }

    private void doShowPinsAreNotEqual() {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.showPinsAreNotEqual();
        }
    }

    @Override
    public void onMapBtnClick() {
        if (handler != null) {
            handler.post(this::doMapBtnClick);
        }
    }

    /**
     * Clears the session token only while a view is attached, but always reloads the saved cookies
     * into the client's jar before opening the map. The jar must be an AppCookieJar, or the cast
     * throws ClassCastException.
     */
    private void doMapBtnClick() {
        final PinCodeView localView = view;
        if (localView != null) {
            app.token = null;
        }
        ((AppCookieJar) okHttpClient.cookieJar())
                .restoreCookies(
                        NetworkHelper.loadCookies(appSharedPreference)
                );
        if (localView != null) {
            localView.openMap();
        }
    }

    @Override
    public void onNewsBtnClick() {
        // The news URL is resolved on the calling thread, and nothing is posted when it is empty.
        final String URL = NetworkHelper.getNewsUrl(app);
        if (handler != null && !TextUtils.isEmpty(URL)) {
            handler.post(() -> doNewsBtnClick(URL));
        }
    }

    private void doNewsBtnClick(String url) {
        final PinCodeView localView = view;
        if (localView != null) {
            localView.openNews(url);
        }
    }

    /**
     * Same token and cookie reset as doMapBtnClick, followed by opening chat.
     */
    private void doChatBtnClick() {
        final PinCodeView localView = view;
        if (localView != null) {
            app.token = null;
        }
        ((AppCookieJar) okHttpClient.cookieJar())
                .restoreCookies(
                        NetworkHelper.loadCookies(appSharedPreference)
                );
        if (localView != null) {
            localView.openChat();
        }
    }

    @Override
    public void onRatesBtnClick() {
        if (handler != null) {
            handler.post(this::doRatesBtnClick);
        }
    }

    /**
     * Same token and cookie reset as doMapBtnClick, followed by opening rates.
     */
    private void doRatesBtnClick() {
        final PinCodeView localView = view;
        if (localView != null) {
            app.token = null;
        }
        ((AppCookieJar) okHttpClient.cookieJar())
                .restoreCookies(
                        NetworkHelper.loadCookies(appSharedPreference)
                );
        if (localView != null) {
            localView.openRates();
        }
    }

    @Override
    public void addPin(String number) {

        if (setNewPin) {
            // Confirmation phase: the first entry is full, so digits go to pin2, and once pin2 is
            // full any further digits are ignored.
            if (pin.length() == pinCodeLength) {
                if (pin2.length() == pinCodeLength) {
                    return;
                }
                pin2.append(number);
                showRepeatPinAgainLabel();
                setPin(pin2.length());
                if (pin2.length() == pinCodeLength) {
                    // A match records that a PIN now exists and passes the first entry to the
                    // view. A mismatch empties both buffers, so entry starts again from the first
                    // PIN.
                    if (pin.toString().equals(pin2.toString())) {
                        pinSharedPreference.setPinAlreadySet(true);
                        viewContinueSignIn();
                    } else {
                        pin2.setLength(0);
                        pin.setLength(0);
                        showPinsAreNotEqual();
                        clearPin();
                        viewSetLabelInfo(labelInfoText);
                    }
                    // Returning here skips the fingerprint button update at the end of the method.
                    return;
                }
            } else if (pin.length() < pinCodeLength) {
                viewSetLabelInfo(labelInfoText);
                pin.append(number);
                setPin(pin.length());
                if (pin.length() == pinCodeLength) {
                    if (isCheckPinEnabled && !checkPin(pin)) {
                        pin.setLength(0);
                        showPinCheckIsFailed();
                    } else {
                        showRepeatPinAgainLabel();
                    }
                    clearPin();
                }
            }
        } else {
            // Verify mode: the last digit triggers sign-in, and later input is dropped until
            // clearPinCode empties the buffer.
            if (pin.length() == pinCodeLength) {
                return;
            }
            pin.append(number);
            setPin(pin.length());
            if (pin.length() == pinCodeLength) {
                viewContinueSignIn();
            }
        }
        // When fingerprint is enabled and set up, the button is usable only while pin is empty, so
        // typing disables it and erasing every digit enables it again, unless a recognition has
        // failed.
        if (app.enabled) {
            if (!TextUtils.isEmpty(pinSharedPreference.readTouchPinHash()) && pinSharedPreference.isUserUsedTouch()) {
                if (pin.length() > 0) {
                    viewDisableFingerPrintButton();
                } else {
                    viewEnableFingerPrintButton();
                }
            }
        }
    }

    /**
     * Reads pin when the step runs, not when it was posted, so a buffer change in between changes
     * what is sent.
     */
    private void doContinueSignIn() {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.continueSignIn(pin.toString(), setNewPin);
        }
    }

    @Override
    public void cancelSetupPinCode() {
        // Stored PIN data is cleared before the view is told to leave the setup.
        pinSharedPreference.clear();
        viewCancelSetupPinCode();
    }

    private void doCancelSetupPinCode() {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.cancelSetPinCode();
        }
    }

    @Override
    public void clearPinCode() {
        // Empties only the first buffer; pin2 and the view's dots are left as they are.
        pin.setLength(0);
    }

    private void doDisableFingerPrintButton() {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.disableFingerPrintButton();
        }
    }

    private void doEnableFingerPrintButton() {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.enableFingerPrintButton();
        }
    }

    private void doHideFingerPrintButton() {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.hideFingerPrintButton();
        }
    }

    private void doSetChatBtnVisible(boolean visibleChat, boolean visibleMap, boolean visibleScanPCQr, boolean visibleCurrency) {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.setBottomLayoutButtonsVisible(visibleChat, visibleMap, visibleScanPCQr, visibleCurrency);
        }
    }

    private void doSetLabelInfo(String labelInfo) {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.setSetLabelInfo(labelInfo);
        }
    }

    private void doSetPcKeysImportBtnVisible(boolean visible) {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.setPcKeysImportLayoutVisible(visible);
        }
    }

    private void doSetPinCodeLength() {
        // The dot count always comes from the settings value held in pinCodeLength.
        final PinCodeView localView = view;
        if (localView != null) {
            localView.setupPinDotsViews(pinCodeLength);
        }
    }

    private void doSetScanPCQrCodeBtnVisible(boolean visible) {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.setScanPCQrCodeLayoutVisible(visible);
        }
    }

    private void doSetTitle(String captionTitle) {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.setSetTitle(captionTitle);
        }
    }

    private void doShowFingerPrintButton() {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.showFingerPrintButton();
        }
    }

    private void doShowPinLengthChangedAndResetPin() {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.showPinLengthChangedAndResetPin();
        }
    }

    private void doSignByPin() {

        final PinCodeView localView = view;
        if (localView != null) {
            localView.signInByPin();
        }
    }

    private void viewCancelSetupPinCode() {
        if (handler != null) {
            handler.post(this::doCancelSetupPinCode);
        }
    }

    private void viewContinueSignIn() {
        handler.post(this::doContinueSignIn);
    }

    private void viewDisableFingerPrintButton() {
        if (handler != null) {
            handler.post(this::doDisableFingerPrintButton);
        }
    }

    /**
     * Ignored after a failed recognition, as in viewShowFingerPrintButton.
     */
    private void viewEnableFingerPrintButton() {
        if (!fpFailed) {
            if (handler != null) {
                handler.post(this::doEnableFingerPrintButton);
            }
        }
    }

    private void viewHideFingerPrintButton() {
        if (handler != null) {
            handler.post(this::doHideFingerPrintButton);
        }
    }

    private void viewSetChatBtnVisible(final boolean visibleChat,
                                       final boolean visibleMap,
                                       final boolean visibleScanPCQr,
                                       final boolean visibleCurrency) {
        if (handler != null) {
            handler.post(() -> doSetChatBtnVisible(visibleChat, visibleMap, visibleScanPCQr, visibleCurrency));
        }
    }

    private void viewSetLabelInfo(String labelInfo) {
        if (handler != null) {
            handler.post(() -> doSetLabelInfo(labelInfo));
        }
    }

    private void viewSetPcKeysImportBtnVisible(boolean visible) {
        if (handler != null) {
            handler.post(() -> doSetPcKeysImportBtnVisible(visible));
        }
    }

    private void viewSetPinCodeLength() {
        if (handler != null) {
            handler.post(this::doSetPinCodeLength);
        }
    }

    private void viewSetScanPCQrCodeBtnVisible(boolean visible) {
        if (handler != null) {
            handler.post(() -> doSetScanPCQrCodeBtnVisible(visible));
        }
    }

    private void viewSetTitle(String captionTitle) {
        if (handler != null) {
            handler.post(() -> doSetTitle(captionTitle));
        }
    }

    private void viewShowFingerPrintButton() {
        if (!fpFailed) {
            if (handler != null) {
                handler.post(this::doShowFingerPrintButton);
            }
        }
    }

    private void viewShowPinLengthChangedAndResetPin() {
        if (handler != null) {
            handler.post(this::doShowPinLengthChangedAndResetPin);
        }
    }

    private void viewSignByPin() {
        if (handler != null) {
            handler.post(this::doSignByPin);
        }
    }

    @Override
    public boolean isTouchTuned() {
        // Touch counts as set up when a non-empty hash is stored and the user has opted in; addPin
        // and removePin use the same test before updating the button.
        return !TextUtils.isEmpty(pinSharedPreference.readTouchPinHash()) && pinSharedPreference.isUserUsedTouch();
    }

    @Override
    public void onAboutAppClick() {
        if (handler != null) {
            handler.post(this::doAboutAppClick);
        }
    }

    @Override
    public void onAppLanguagesClick() {
    }

    @Override
    public void onChatBtnClick() {
        if (handler != null) {
            handler.post(this::doChatBtnClick);
        }
    }

    @Override
    public void onFingerprintRecognitionCancelled() {
    }

    @Override
    public void onFingerprintRecognitionFailed() {
        // The failure is recorded before hiding, so later enable or show requests cannot bring the
        // button back.
        fpFailed = true;
        resetFingerPrintSignIn();
    }

    @Override
    public void onFingerprintRecognitionStopped() {
    }

    @Override
    public void onFingerprintRecognized() {
        // A recognized fingerprint asks the view to run signInByPin.
        viewSignByPin();
    }

    @Override
    public void onRemindLoginBtnClick() {
        //no-op
    }

    @Override
    public void onViewDetached() {
        // Nulling the handler drops new requests; steps already queued still run, but they find
        // view null and do nothing.
        handler = null;
        view = null;
    }

    @Override
    public void onViewAttached(PinCodeView attachedView) {

        view = attachedView;

        handler = new Handler(Looper.getMainLooper());
        // The previous length is read before the current one is stored; in the other order the two
        // would always match.
        final int previousPinCodeLength = pinSharedPreference.getPreviousPinCodeLength(pinCodeLength);
        pinSharedPreference.setPreviousPinCodeLength(pinCodeLength);

        boolean isTouchIdSet = false;
        // A changed length shows the reset notice and skips the rest of the setup, including the
        // title, label and buttons.
        if (pinCodeLength != previousPinCodeLength) {
            viewShowPinLengthChangedAndResetPin();
        } else {
            viewSetPinCodeLength();
            // Fingerprint is considered only when the server allows both PIN and touch.
            // app.enabled records whether the device supports it, and the stored touch hash is
            // deleted when it does not.
            if (isServerAllowPinCode && isServerAllowTouchId) {
                app.enabled = BiometricSupport.isFingerprintAvailable(app.context);
                if (!app.enabled) {
                    pinSharedPreference.deleteTouchPinHash();
                }
                Cipher cipher = null;
                if (BiometricSupport.isFingerprintAvailable(app.context) && BiometricSupport.hasKey(KEY_NAME)) {
                    cipher = BiometricSupport.getCipher(KEY_NAME, null);
                }
                // Without a cipher for KEY_NAME, touch use is switched off. With one, fingerprint
                // sign-in is offered only if a hash is stored and the user has opted in.
                if (cipher == null) {
                    pinSharedPreference.setUserUsedTouch(false);
                } else {
                    if (pinSharedPreference.readTouchPinHash() != null && pinSharedPreference.isUserUsedTouch()) {
                        isTouchIdSet = true;
                        if (pin.length() > 0) {
                            viewDisableFingerPrintButton();
                        } else {
                            viewEnableFingerPrintButton();
                        }
                    }
                }
            } else {
                app.enabled = false;
            }

            final int title;
            // Create mode always hides the fingerprint button and puts the PIN length into the
            // prompt.
            if (setNewPin) {
                title = StringIds.createPinCode;
                viewHideFingerPrintButton();
                labelInfoText = LocalizationUtils.formatLocalizedString(
                        app.context,
                        StringIds.createPinToEnterAppTmpl,
                        pinCodeLength
                );
            } else {
                title = StringIds.enter;
                if (isTouchIdSet) {
                    // The fingerprint prompt is used only when the checks above found a cipher, a
                    // stored hash and the user's opt-in.
                    viewShowFingerPrintButton();
                    labelInfoText = LocalizationUtils.getLocalizedString(app.context,
                            StringIds.enterPinOrUseFingerprintToEnterApp);
                } else {
                    viewHideFingerPrintButton();
                    labelInfoText = LocalizationUtils.getLocalizedString(app.context,
                            StringIds.enterPinToEnterApp);
                }
            }

            viewSetTitle(LocalizationUtils.getLocalizedString(app.context, title));
            viewSetLabelInfo(labelInfoText);

            final FunctionalitySettings settings = CommonCalls.functionalitySettings();
            // The chat button is shown when a news URL is configured; the map and currency buttons
            // follow NoCategory settings equal to "1".
            final boolean chatAvailability = !TextUtils.isEmpty(NetworkHelper.getNewsUrl(app));
            final boolean scanPcQrAvailability = WindowInsetsUtils.isSupported() && WindowInsetsUtils.isEnabled();
            viewSetChatBtnVisible(chatAvailability,
                    CommonCalls.settingEquals(
                            SettingKey.AUTH_MAP_SHOW,
                            settings,
                            "NoCategory",
                            "1"
                    ),
                    scanPcQrAvailability,
                    CommonCalls.settingEquals(
                            SettingKey.AUTH_CURRENCY_SHOW,
                            settings,
                            "NoCategory",
                            "1"
                    )
            );

            boolean pcScannerBtnVisible;
            // The PC QR scanner button needs PayControl to be allowed and the manager to be
            // registered or activated; the keys import button also needs at least one stored key.
            if (MBSClient.getAppContext().getUserSettings().isPayControlAllowed()) {
                pcScannerBtnVisible = MBSClient.getAppContext().getPayControlManager().isRegistered()
                        || MBSClient.getAppContext().getPayControlManager().isActivated();
            } else {
                pcScannerBtnVisible = false;
            }
            viewSetScanPCQrCodeBtnVisible(pcScannerBtnVisible);

            boolean pcKeysImportBtnVisible;
            pcKeysImportBtnVisible = pcScannerBtnVisible &&
                    MBSClient.getAppContext().getPcKeyMigrationManager().keyStorage.getKeysCount() > 0;
            viewSetPcKeysImportBtnVisible(pcKeysImportBtnVisible);
        }
    }

    @Override
    public void pcSdk4KeysImportClick() {
        if (handler != null) {
            handler.post(this::doPcSdk4KeysImportClick);
        }
    }

    private void doPcSdk4KeysImportClick() {
        final PinCodeView localView = view;
        if (localView != null) {
            localView.openPcSdk4KeysImportForm();
        }
    }

    @Override
    public void removePin() {

        if (setNewPin) {
            // In create mode, deletions come from pin2 once it holds at least one digit after a
            // full first entry. While pin2 is empty they come from pin, even when pin is already
            // full.
            if (pin2.length() > 0 && pin.length() == pinCodeLength) {
                pin2.deleteCharAt(pin2.length() - 1);
                deletePin(pin2.length());
                showRepeatPinAgainLabel();
            } else if (pin2.length() == 0 && pin.length() > 0) {
                viewSetLabelInfo(labelInfoText);
                pin.deleteCharAt(pin.length() - 1);
                deletePin(pin.length());
            }
        } else {
            if (pin.length() > 0) {
                viewSetLabelInfo(labelInfoText);
                pin.deleteCharAt(pin.length() - 1);
                deletePin(pin.length());
            }
        }
        // Same fingerprint button rule as at the end of addPin.
        if (app.enabled) {
            if (!TextUtils.isEmpty(pinSharedPreference.readTouchPinHash()) && pinSharedPreference.isUserUsedTouch()) {
                if (pin.length() > 0) {
                    viewDisableFingerPrintButton();
                } else {
                    viewEnableFingerPrintButton();
                }
            }
        }
    }

    @Override
    public void scanPCQRCodeClick() {
        if (handler != null) {
            handler.post(this::doScanPCQRCodeClick);
        }
    }

    private void doScanPCQRCodeClick() {
        final PinCodeView localView = view;
        if (localView != null) {
            localView.openPCQRCodeScanner();
        }
    }

    @Override
    public void setSetNewPin(boolean setNewPin) {
        this.setNewPin = setNewPin;
    }

    private void resetFingerPrintSignIn() {
        viewHideFingerPrintButton();
    }

    @Override
    public void startCatchFingerPrintEvents(FingerprintAuthenticator authenticator) {

        // If the sensor is unavailable, the key is missing or no cipher is returned, the stored
        // touch hash is deleted and nothing is started. Otherwise the cipher and this presenter
        // are passed to the authenticator.
        final boolean hasFingerPrints = BiometricSupport.isFingerprintAvailable(app.context) && BiometricSupport.hasKey(KEY_NAME);
        Cipher cipher = null;
        if (hasFingerPrints) {
            cipher = BiometricSupport.getCipher(KEY_NAME, null);
        }
        if (!hasFingerPrints || cipher == null) {
            pinSharedPreference.deleteTouchPinHash();
        } else {
            authenticator.authenticate(cipher, this);
        }
    }

    /*
     * The view steps under the names the PinCode tasks run them by.
     */
    static void runSetPcKeysImportBtnVisible(PinCodeFragmentPresenter presenter, boolean value) {
        // Each helper runs its do* step at once on the caller's thread, bypassing the Handler and
        // its null check; the view null check inside the step still applies.
        presenter.doSetPcKeysImportBtnVisible(value);
    }

    static void runSetScanPcQrBtnVisible(PinCodeFragmentPresenter presenter, boolean value) {
        presenter.doSetScanPCQrCodeBtnVisible(value);
    }

    static void runSetPin(PinCodeFragmentPresenter presenter, int value) {
        presenter.doSetPin(value);
    }

    static void runDeletePin(PinCodeFragmentPresenter presenter, int value) {
        presenter.doDeletePin(value);
    }

    static void runSetTitle(PinCodeFragmentPresenter presenter, String value) {
        presenter.doSetTitle(value);
    }

    static void runSetLabelInfo(PinCodeFragmentPresenter presenter, String value) {
        presenter.doSetLabelInfo(value);
    }

    static void runNewsBtnClick(PinCodeFragmentPresenter presenter, String value) {
        presenter.doNewsBtnClick(value);
    }

    static void runClearPin(PinCodeFragmentPresenter presenter) {
        presenter.doClearPin();
    }

    static void runScanPcQrCodeClick(PinCodeFragmentPresenter presenter) {
        presenter.doScanPCQRCodeClick();
    }

    static void runPinsNotEqual(PinCodeFragmentPresenter presenter) {
        presenter.doShowPinsAreNotEqual();
    }

    static void runAboutAppClick(PinCodeFragmentPresenter presenter) {
        presenter.doAboutAppClick();
    }

    static void runPinCheckFailed(PinCodeFragmentPresenter presenter) {
        presenter.doShowPinCheckIsFailed();
    }

    static void runContinueSignIn(PinCodeFragmentPresenter presenter) {
        presenter.doContinueSignIn();
    }

    static void runEnableFingerPrintButton(PinCodeFragmentPresenter presenter) {
        presenter.doEnableFingerPrintButton();
    }

    static void runPcSdk4KeysImport(PinCodeFragmentPresenter presenter) {
        presenter.doPcSdk4KeysImportClick();
    }

    static void runMapBtnClick(PinCodeFragmentPresenter presenter) {
        presenter.doMapBtnClick();
    }

    static void runRatesClick(PinCodeFragmentPresenter presenter) {
        presenter.doRatesBtnClick();
    }

    static void runShowPinLengthChangedAndResetPin(PinCodeFragmentPresenter presenter) {
        presenter.doShowPinLengthChangedAndResetPin();
    }

    static void runSetPinCodeLength(PinCodeFragmentPresenter presenter) {
        presenter.doSetPinCodeLength();
    }

    static void runChatBtnClick(PinCodeFragmentPresenter presenter) {
        presenter.doChatBtnClick();
    }

    static void runHideFingerPrintButton(PinCodeFragmentPresenter presenter) {
        presenter.doHideFingerPrintButton();
    }

    static void runCancelSetupPinCode(PinCodeFragmentPresenter presenter) {
        presenter.doCancelSetupPinCode();
    }

    static void runDisableFingerPrintButton(PinCodeFragmentPresenter presenter) {
        presenter.doDisableFingerPrintButton();
    }

    static void runSignByPin(PinCodeFragmentPresenter presenter) {
        presenter.doSignByPin();
    }

    static void runShowFingerPrintButton(PinCodeFragmentPresenter presenter) {
        presenter.doShowFingerPrintButton();
    }

    public static void runSetChatBtnVisible(PinCodeFragmentPresenter presenter, boolean visibleChat, boolean visibleMap,
            boolean visibleScanPCQr, boolean visibleCurrency) {
        // This is the only public helper of the group; the others are package-private.
        presenter.doSetChatBtnVisible(visibleChat, visibleMap, visibleScanPCQr, visibleCurrency);
    }
}
