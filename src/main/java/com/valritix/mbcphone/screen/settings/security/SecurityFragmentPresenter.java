/*
 * Drives the security settings screen: the last-sign-in toggle, choosing a default signing key
 * from the customer's active keys, and fingerprint sign-in backed by a stored PIN hash and salt.
 * The constructor registers itself with four interactors and reads server and account flags once,
 * and onViewAttached uses those flags to configure the view and start the key load. Interactor and
 * fingerprint callbacks reach the view only through Handler posts, which are dropped while
 * detached, but click handlers call the view directly.
 */
package com.valritix.mbcphone.screen.settings.security;

import app.resources.StringIds;
import app.format.AccountUtils;
import app.format.ActionFlow;
import storage.CookieStorage;
import R.AccountAccessChecker;
import biometrics.BiometricSupport;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.screen.interractors.auth.PinInterractor;
import com.valritix.mbcphone.screen.interractors.auth.PinInterractorImpl;
import com.valritix.mbcphone.screen.interractors.auth.SetPinListener;
import com.valritix.mbcphone.screen.interractors.security.SetDefaultSignatureInteractor;
import com.valritix.mbcphone.screen.interractors.security.SetDefaultSignatureInteractorImpl;
import com.valritix.mbcphone.screen.interractors.security.SetDefaultSignatureListener;
import com.valritix.mbcphone.screen.interractors.security.ShowLastAuthInteractor;
import com.valritix.mbcphone.screen.interractors.security.ShowLastAuthInteractorImpl;
import com.valritix.mbcphone.screen.interractors.security.ShowLastAuthListener;
import com.valritix.mbcphone.screen.interractors.security.SignaturesListForDocsInteractorImpl;
import com.valritix.mbcphone.screen.interractors.security.SignaturesListInteractor;
import com.valritix.mbcphone.screen.interractors.security.SignaturesListListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.modules.PinSharedPreference;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.StringResolver;

import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

public class SecurityFragmentPresenter implements
        SecurityFragmentContract.Presenter<SecurityFragmentView>, //
        ShowLastAuthListener, SignaturesListListener, //
        SetDefaultSignatureListener, SetPinListener //
{

    /**
     * Key name passed to BiometricSupport; fingerprintAuthenticate checks it is valid before
     * creating a cipher for it.
     */
    private static final String KEY_NAME = "pin_code_key";

    //UI catch PIN code and give it to interactor
    private String pinHash;
    /**
     * pinHash and pinSalt hold the pending PIN from onCreatePinCodeDone until the interactor
     * answers; onSetPinSuccess writes both to preferences and then nulls them.
     */
    private String pinSalt;

    private PinInterractor pinInterractor;


    private PinSharedPreference pinSharedPreference;

    /**
     * Set by onSignatureSelected before the server confirms; after a failed request
     * setCurrentDefaultSignature reselects whichever list entry is still flagged default.
     */
    private CryptoKeyInfo currentSignature;
    /**
     * Null until a load succeeds; with more than one active key, index 0 is a "not specified"
     * placeholder of type NONE.
     */
    private List<CryptoKeyInfo> signatures;
    private String noSignaturesMessage;

    private boolean isServerAllowPinCode;
    private boolean isServerAllowTouchId;
    private boolean isDefaultSignatureSupported;
    /**
     * Shared by the key load and the default-key request: each sets it before calling its
     * interactor, and each done or failed callback clears it.
     */
    private boolean isLoading;

    /**
     * Exists only while a view is attached, so updates posted while detached are skipped, not
     * queued.
     */
    private Handler handler;
    private SecurityFragmentView view;
    private FingerprintAuthenticator authenticator;

    private ShowLastAuthInteractor showLastAuthInteractor;
    private SetDefaultSignatureInteractor setDefaultSignatureInteractor;
    private SignaturesListInteractor signaturesListForDocsInteractor;

    private AppMbsData app;

    /**
     * Each interactor's listener is set before any request can be made; the settings flags are
     * read once here, not on each attach.
     */
    public SecurityFragmentPresenter(AppMbsData app, PinSharedPreference pinSharedPreference) {
        this.app = app;
        this.pinSharedPreference = pinSharedPreference;
        this.signaturesListForDocsInteractor = new SignaturesListForDocsInteractorImpl();
        ((SignaturesListForDocsInteractorImpl)this.signaturesListForDocsInteractor).listener = this;
        this.setDefaultSignatureInteractor = new SetDefaultSignatureInteractorImpl();
        ((SetDefaultSignatureInteractorImpl) this.setDefaultSignatureInteractor).listener = this;
        this.showLastAuthInteractor = new ShowLastAuthInteractorImpl();
        ((ShowLastAuthInteractorImpl)this.showLastAuthInteractor).listener = this;
        this.pinInterractor = new PinInterractorImpl();
        ((PinInterractorImpl)this.pinInterractor).mSetPinListener = this;
        setupSignatureSettings();
        setupPinAndTouchSettings();
    }

    // Entry points used by the runnables posted to the main thread handler
    public static void lambdaSetShowLastAuthChecked(SecurityFragmentPresenter presenter, boolean value) {
        presenter.applyShowLastAuthChecked(value);
    }

    public static void lambdaSetSignaturesListDictIconVisibility(SecurityFragmentPresenter presenter, boolean value) {
        presenter.applySignaturesListDictIconVisibility(value);
    }

    public static void lambdaSetUseFingerprintChecked(SecurityFragmentPresenter presenter, boolean value) {
        presenter.applyUseFingerprintChecked(value);
    }

    public static void lambdaSetUseFingerprintVisibility(SecurityFragmentPresenter presenter, boolean value) {
        presenter.applyUseFingerprintVisibility(value);
    }

    public static void lambdaSetProgressVisibility(SecurityFragmentPresenter presenter, boolean value) {
        presenter.applyProgressVisibility(value);
    }

    public static void lambdaShowAlertDialog(SecurityFragmentPresenter presenter, String message) {
        presenter.applyShowAlertDialog(message);
    }

    public static void lambdaShowSetPinConfirmDialog(SecurityFragmentPresenter presenter, String message) {
        presenter.applyShowSetPinConfirmDialog(message);
    }

    /**
     * Marks the PIN unset and fingerprint unused and deletes the stored hash and salt, so the
     * fingerprint switch comes up unchecked on the next attach.
     */
    private void clearPin() {
        pinSharedPreference.setPinAlreadySet(false);
        pinSharedPreference.setUserUsedTouch(false);
        pinSharedPreference.deleteTouchPinHash();
        pinSharedPreference.deletePinSalt();
    }

    private void applyProgressVisibility(boolean value) {
        if (view != null)
            view.setProgressVisibility(value);
    }

    private void applySelectedSignature() {
        if (view != null) {
            String name = currentSignature == null ? null : currentSignature.toString();
            view.setSelectedSignatureName(name);
        }
    }

    private void applyShowLastAuthChecked(boolean value) {
        if (view != null)
            view.setShowLastAuthChecked(value);
    }

    private void applySignaturesListDictIconVisibility(boolean value) {
        if (view != null)
            view.setSignaturesListDictIconVisibility(value);
    }

    private void applyUseFingerprintChecked(boolean value) {
        if (view != null)
            view.setUseFingerprintChecked(value);
    }

    private void applyUseFingerprintVisibility(boolean value) {
        if (view != null)
            view.setUseFingerprintVisibility(value);
    }

    private void applyShowAlertDialog(String message) {
        if (view != null)
            view.showAlertDialog(message);
    }

    private void applyShowSetPinConfirmDialog(String message) {
        if (view != null)
            view.showSetPinConfirmDialog(message);
    }

    @Override
    public void onSignaturesListLoadDone(List<CryptoKeyInfo> keys) {

        // An empty filtered list returns early, leaving the selection untouched;
        // onSignDictionaryClick then shows the not-found message.
        signatures = ActionFlow.filterActive(keys);
        viewSetProgressVisibility(false);
        isLoading = false;

        if (signatures.isEmpty()) {
            return;
        }

        // A single key becomes the selection and the picker icon is hidden; because
        // currentSignature is already non-null, setCurrentDefaultSignature only publishes it.
        if (signatures.size() == 1) {
            currentSignature = signatures.get(0);
            setCurrentDefaultSignature();
            viewSetSignaturesListDictIconVisibility(false);
        } else {
            // With several keys a placeholder of type NONE goes in at index 0, so three active
            // keys give a list of four; if none is flagged default and nothing was selected, the
            // placeholder is picked.
            viewSetSignaturesListDictIconVisibility(true);
            CryptoKeyInfo notSpecifiedSign = new CryptoKeyInfo();
            notSpecifiedSign.setKeyName(StringResolver.getLocalizedString(app.context, StringIds.notSpecified));
            notSpecifiedSign.setType(ConfirmationType.NONE);
            signatures.add(0, notSpecifiedSign);
            setCurrentDefaultSignature();
        }

    }

    /**
     * Saves the hash and salt made in onCreatePinCodeDone, not the pin argument, then starts
     * enrollment with the authenticator saved in onUseFingerprintChanged.
     */
    @Override
    public void onSetPinSuccess(String pin, boolean turnOnTouch) {

        // set PIN to STORAGE
        pinSharedPreference.setPinAlreadySet(true);
        pinSharedPreference.saveTouchPinHash(pinHash);
        pinSharedPreference.savePinSalt(pinSalt);
        fingerprintAuthenticate();
        pinHash = null;
        pinSalt = null;
    }

    /**
     * Cancel, stop and failure all turn the switch back off without touching stored PIN data; only
     * onFingerprintRecognized turns it on and records fingerprint use.
     */
    @Override
    public void onFingerprintRecognitionCancelled() {
        viewSetUseFingerprintChecked(false);
    }

    @Override
    public void onFingerprintRecognized() {
        viewSetUseFingerprintChecked(true);
        pinSharedPreference.setUserUsedTouch(true);
        viewShowAlertDialog(StringResolver.getLocalizedString(app.context, StringIds.touchSuccessfulSet));
    }

    @Override
    public void onFingerprintRecognitionStopped() {
        viewSetUseFingerprintChecked(false);
    }

    @Override
    public void onFingerprintRecognitionFailed() {
        viewSetUseFingerprintChecked(false);
    }

    /**
     * A rejected PIN wipes all stored PIN and fingerprint state and turns the switch off; an alert
     * appears only if the error carries a message.
     */
    @Override
    public void onSetPinFailed(DocumentError error) {
        DocumentError.Message message = error.message;
        if (message != null) {
            viewShowAlertDialog(message.text);
        }
        viewSetUseFingerprintChecked(false);
        clearPin();
        pinHash = null;
    }

    @Override
    public void onChangeShowLastAuthSuccess(boolean value) {
        MBSClient.getAppContext().getMainDataManager().settings.storage.putBoolean("ShowLastAuthEnabled", value);
    }

    /**
     * Puts the switch back to the stored ShowLastAuthEnabled value, false if none was ever stored.
     */
    @Override
    public void onChangeShowLastAuthFailed(DocumentError error) {
        DocumentError.Message message = error.message;
        if (message != null) {
            viewShowAlertDialog(message.text);
        }
        boolean value = MBSClient.getAppContext().getMainDataManager().settings.storage
                .getBoolean("ShowLastAuthEnabled", false);
        viewSetShowLastAuthChecked(value);
    }

    /**
     * Re-derives the selection from the list's default flags, which undoes the choice made in
     * onSignatureSelected when another key is still flagged default.
     */
    @Override
    public void onSetDefaultSignatureFailed(DocumentError error) {
        viewSetProgressVisibility(false);
        isLoading = false;
        DocumentError.Message message = error.message;
        if (message != null) {
            viewShowAlertDialog(message.text);
        }
        setCurrentDefaultSignature();
    }

    /**
     * Only the key whose UID equals uid stays flagged default; if none matches, every key ends
     * unflagged and currentSignature keeps the key chosen in onSignatureSelected.
     */
    @Override
    public void onSetDefaultSignatureDone(String uid) {
        viewSetProgressVisibility(false);
        isLoading = false;
        for (CryptoKeyInfo key : signatures) {
            if (key.getUID().equals(uid)) {
                key.setDefault(true);
                currentSignature = key;
            } else {
                key.setDefault(false);
            }
        }
        viewSetSelectedSignature();
    }

    /**
     * Leaves signatures unset, keeps the server text or a localized fallback for
     * onSignDictionaryClick, and shows the icon so the user can tap it to see the reason.
     */
    @Override
    public void onSignaturesListLoadFailed(DocumentError error) {
        viewSetProgressVisibility(false);
        isLoading = false;
        DocumentError.Message message = error.message;
        if (message != null && !TextUtils.isEmpty(message.text)) {
            noSignaturesMessage = error.message.text;
        } else {
            noSignaturesMessage = StringResolver.getLocalizedString(app.context, StringIds.cryptoProfilesNotFoundError);
        }
        viewSetSignaturesListDictIconVisibility(true);
    }

    /**
     * The stored value changes only later, in onChangeShowLastAuthSuccess.
     */
    @Override
    public void onShowLastAuthChanged(boolean value) {
        this.showLastAuthInteractor.changeShowLastAuth(app.token, value);
    }

    /**
     * With no keys it shows the saved error, or a localized not-found message that is then cached
     * for later clicks.
     */
    @Override
    public void onSignDictionaryClick() {
        if (signatures != null && !signatures.isEmpty()) {
            view.showSignaturesList(signatures);
        } else {
            if (TextUtils.isEmpty(noSignaturesMessage)) {
                noSignaturesMessage = StringResolver.getLocalizedString(app.context, StringIds.cryptoProfilesNotFoundError);
            }
            view.showAlertDialog(noSignaturesMessage);
        }
    }

    /**
     * Picking the current key again sends nothing. The new key is stored before the request
     * because sendSetDefaultSignatureRequest reads it; while another request is running, only the
     * local choice changes.
     */
    @Override
    public void onSignatureSelected(CryptoKeyInfo key) {
        if (currentSignature == null || !key.getUID().equals(currentSignature.getUID())) {
            currentSignature = key;
            sendSetDefaultSignatureRequest();
        }
    }

    /**
     * Turning on saves the authenticator and starts enrollment only when the PIN is flagged set
     * and a hash is stored; otherwise it asks for a PIN first. Turning off keeps the PIN.
     */
    @Override
    public void onUseFingerprintChanged(boolean value, FingerprintAuthenticator authenticator) {
        if (value) {
            this.authenticator = authenticator; // save link to call authenticate
            if (!TextUtils.isEmpty(pinSharedPreference.readTouchPinHash()) && pinSharedPreference.isPinAlreadySet()) {
                fingerprintAuthenticate();
            } else {
                viewShowSetPinConfirmDialog(StringResolver.getLocalizedString(app.context, StringIds.setPinForUseTouch));
            }
        } else {
            pinSharedPreference.setUserUsedTouch(false);
        }
    }

    /**
     * Confirming opens the PIN screen, whose result arrives in onCreatePinCodeDone or
     * onCreatePinCodeCanceled.
     */
    @Override
    public void onConfirmSetPin(boolean confirmed) {
        if (confirmed) {
            view.openCreatePinCodeScreen();
        } else {
            view.setUseFingerprintChecked(false);
        }
    }

    /**
     * An empty PIN clears stored PIN state. Otherwise a fresh random UUID becomes the salt and
     * setPin's return value is kept as pinHash until onSetPinSuccess.
     */
    @Override
    public void onCreatePinCodeDone(String pin) {

        if (TextUtils.isEmpty(pin)) {
            clearPin();
            viewShowAlertDialog(StringResolver.getLocalizedString(app.context, StringIds.pinNotSet));
        } else {
            this.pinSalt = UUID.randomUUID().toString();
            this.pinHash = pinInterractor.setPin(pin, app.token, CookieStorage.read(app.context), this.pinSalt);
        }
    }

    /**
     * Leaving the PIN creation screen without a PIN leaves fingerprint sign-in off; a stored PIN is
     * kept.
     */
    @Override
    public void onCreatePinCodeCanceled() {
        viewSetUseFingerprintChecked(false);
    }

    /**
     * Runnables already queued still run afterwards but do nothing, because every apply method
     * checks for a null view.
     */
    @Override
    public void onViewDetached() {
        handler = null;
        view = null;
    }

    /**
     * The handler is created first so load callbacks can post. Keys load only when allowed and
     * none are held yet. The fingerprint row needs both server flags plus biometric hardware, and
     * its switch is on only if the PIN flag, the used flag and the stored hash all agree.
     */
    @Override
    public void onViewAttached(SecurityFragmentView view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper());

        if (isDefaultSignatureSupported) {
            if (signatures == null || signatures.isEmpty()) {
                view.setSignaturesListDictIconVisibility(false);
                loadSignatures();
            }
        }
        view.setSignatureFieldVisibility(isDefaultSignatureSupported);

        boolean isUseAuth = isServerAllowPinCode && isServerAllowTouchId;

        if (isUseAuth) {
            isUseAuth = BiometricSupport.isHardwareAvailable(app.context);
        }
        // если pincode недоступен - и touch тоже недоступен
        view.setUseFingerprintVisibility(isUseAuth);

        if (isUseAuth) {
            boolean isChecked = pinSharedPreference.isPinAlreadySet()
                    && pinSharedPreference.isUserUsedTouch()
                    && !TextUtils.isEmpty(pinSharedPreference.readTouchPinHash());

            view.setUseFingerprintChecked(isChecked);
        }
    }

    /**
     * Needs a valid key, a cipher created for it and an authenticator saved earlier; if any is
     * missing the switch is posted back off, otherwise results arrive through the onFingerprint
     * callbacks.
     */
    private void fingerprintAuthenticate() {

        boolean support = BiometricSupport.isKeyValid(KEY_NAME);

        Cipher cipher = null;

        if (support) {
            cipher = BiometricSupport.createCipher(KEY_NAME, null);
        }

        if (support && cipher != null && this.authenticator != null) {
            this.authenticator.authenticate(cipher, this);
        } else {
            viewSetUseFingerprintChecked(false);
        }
    }


    /**
     * Skipped while a request is running; the result comes back in onSignaturesListLoadDone or
     * onSignaturesListLoadFailed.
     */
    private void loadSignatures() {
        if (!isLoading) {
            view.setProgressVisibility(true);
            isLoading = true;
            signaturesListForDocsInteractor.loadData(AccountUtils.getCustomerBankRecordId(), app.token);
        }
    }

    /**
     * The NONE placeholder is sent as an empty UID and any other key as its own UID;
     * currentSignature must be non-null here.
     */
    private void sendSetDefaultSignatureRequest() {

        if (!isLoading) {
            view.setProgressVisibility(true);
            isLoading = true;
            String uid = currentSignature.getType() == ConfirmationType.NONE
                    ? ""
                    : currentSignature.getUID();
            setDefaultSignatureInteractor.sendData(uid, app.token, AccountUtils.getCustomerBankRecordId());
        }
    }

    /**
     * Prefers the first key flagged default. If none is flagged and nothing is selected, index 0
     * is picked and flagged default locally with no request; an existing selection is otherwise
     * kept.
     */
    private void setCurrentDefaultSignature() {
        for (CryptoKeyInfo key : signatures) {
            if (key.isDefault()) {
                currentSignature = key;
                break;
            }
        }
        if (currentSignature == null && signatures.size() > 0) {
            currentSignature = signatures.get(0);
            currentSignature.setDefault(true);
        }

        viewSetSelectedSignature();
    }

    /**
     * The fingerprint flag also needs the per-user server permission from preferences;
     * onViewAttached requires both flags.
     */
    private void setupPinAndTouchSettings() {
        FunctionalitySettings functionalitySettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        isServerAllowPinCode = androidx.mediarouter.media.CommonCalls
                .settingEquals(SettingKey.AUTH_PIN_CODE,
                        functionalitySettings,
                        "Auth",
                        "1"
                );
        isServerAllowTouchId = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.AUTH_TOUCH_ID,
                functionalitySettings, "Auth", "1"
        ) && pinSharedPreference.isAllowServerTouchForUser();
    }

    /**
     * When false, onViewAttached hides the signature field and never loads keys.
     */
    private void setupSignatureSettings() {
        AccountAccessChecker accountAccessChecker = AccountAccessChecker.getInstance();
        isDefaultSignatureSupported = accountAccessChecker.isAdvancedAllowed(AccountUtils.getCustomerBankRecordId());
    }

    /**
     * The kind codes posted here must match the switch cases in BooleanStateRunnable and
     * DialogMessageRunnable, so a changed code needs the same change there.
     */
    private void viewSetProgressVisibility(final boolean value) {
        if (handler != null)
            handler.post(new BooleanStateRunnable(this, value, 4));
    }

    private void viewSetSelectedSignature() {
        if (handler != null)
            handler.post(this::applySelectedSignature);
    }

    private void viewSetShowLastAuthChecked(boolean value) {
        if (handler != null)
            handler.post(new BooleanStateRunnable(this, value, 2));
    }

    private void viewSetSignaturesListDictIconVisibility(boolean value) {
        if (handler != null)
            handler.post(new BooleanStateRunnable(this, value, 3));
    }

    private void viewSetUseFingerprintChecked(boolean value) {
        if (handler != null)
            handler.post(new BooleanStateRunnable(this, value, 0));
    }

    private void viewSetUseFingerprintVisibility(boolean value) {
        if (handler != null)
            handler.post(new BooleanStateRunnable(this, value, 1));
    }

    private void viewShowAlertDialog(final String message) {
        if (handler != null)
            handler.post(new DialogMessageRunnable(this, message, 0));
    }

    private void viewShowSetPinConfirmDialog(final String message) {
        if (handler != null)
            handler.post(new DialogMessageRunnable(this, message, 1));
    }
}
