/*
 * Takes a payment key from an identifier to a usable, unlocked state for one activity and reports
 * the result to one optional listener. loadKey(String) clears the fields, sets LOADING, then
 * either loads the key through the pay control manager or lets the migration manager pick an
 * error. A key without a password becomes READY at once. Otherwise it waits for a password dialog
 * or fingerprint result, delivered through onConfirmDialogResult or the KeyAuthListener methods.
 * Lifecycle events re-prompt after a pause, and saveState plus the constructor's Bundle carry all
 * fields across activity recreation.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.KeyAuthListener;
import com.valritix.mbcphone.paycontrol.PCKeyFingerprintManager;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import app.callbacks.ConfirmDialogListener;
import app.format.ActionFlow;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.Collections;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyOperations;

public class PCKeyProvider implements LifecycleEventObserver, ConfirmDialogListener, KeyLoadListener<PcUser>, KeyAuthListener {

    /**
     * Bundle key for the load state; the other saved fields use literal keys that initState and
     * saveState must keep identical.
     */
    private static final String BUNDLE_KEY_STATE = "KEY_STATE";
    private final AppCompatActivity activity;
    private final PCKeyMigrationManager pcKeyMigrationManager;
    @NonNull
    private final PCKeyFingerprintManager pcKeyFingerprintManager;
    @Nullable
    private String pcKeyId;
    @Nullable
    private PcUser pcKey;
    @Nullable
    private KeyProtectionType keyProtectionType;
    @Nullable
    private String keyPassword;
    @NonNull
    private PCKeyLoadState state;
    /**
     * Set on each pause to whether a key object was held, and read on resume to decide whether the
     * unlock prompt must be shown again.
     */
    private boolean wasPaused;
    @Nullable
    private PCKeyAccessListener listener;

    public PCKeyProvider(@NonNull AppCompatActivity activity, @Nullable Bundle savedInstanceState) {
        this.activity = activity;
        final String title = LocalizationUtils.getLocalizedString(activity, StringIds.pcFingerprintAccessKeyText);
        this.pcKeyFingerprintManager = new PCKeyFingerprintManager(activity, title);
        wasPaused = false;
        pcKeyMigrationManager = MBSClient.getAppContext().getPcKeyMigrationManager();
        // State is restored before the observer is registered, so lifecycle events dispatched
        // during registration already see the restored values.
        initState(savedInstanceState);
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Вызов обработчика ошибки из метода MigrationManager.checkKeyExists
     */
    private void onLoadFailure(boolean goToList) {
        // A true goToList picks the warning from ActionFlow and a false one picks the localized
        // key-not-found text; either way onKeyLoadFailed sets FAILED and notifies the listener.
        onKeyLoadFailed(goToList ? ActionFlow.getPayControlUsedWarning() : LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.pctransactionKeyNotFound));
    }

    /**
     * Действие, которое делает ключ доступным для дальнейшего использования
     */
    private void accessKey() {
        // Only the two prompting types start a prompt; any other value does nothing here. The
        // prompt's outcome returns through onConfirmDialogResult or the KeyAuthListener callbacks.
        switch (keyProtectionType) {
            case USER_PASSWORD:
                showPCKeyPasswordDialog();
                break;
            case FINGERPRINT:
                pcKeyFingerprintManager.startCatchFingerprint(pcKeyId, this);
                break;
        }
    }

    /**
     * Очищает состояние объекта
     */
    private void reset() {
        pcKeyId = null;
        pcKey = null;
        keyProtectionType = null;
        keyPassword = null;
        // Every field is cleared so that a new load or setKey never mixes with data left from an
        // earlier key.
        state = PCKeyLoadState.EMPTY;
    }

    private void initState(@Nullable Bundle savedInstanceState) {
        // With no saved Bundle everything starts empty; otherwise each field is read back under
        // the key saveState wrote, and a field that saveState skipped because it was null comes
        // back null.
        state = savedInstanceState != null ? (PCKeyLoadState) savedInstanceState.getSerializable(BUNDLE_KEY_STATE) : PCKeyLoadState.EMPTY;
        pcKeyId = savedInstanceState != null ? savedInstanceState.getString("PC_KEY_ID") : null;
        pcKey = savedInstanceState != null ? (PcUser) savedInstanceState.getSerializable("PC_KEY") : null;
        keyPassword = savedInstanceState != null ? savedInstanceState.getString("PC_KEY_PASSWORD") : null;
        keyProtectionType = savedInstanceState != null ? (KeyProtectionType) savedInstanceState.getSerializable("PC_KEY_PROTECTION_TYPE") : null;
    }

    private void loadKey() {
        // Only a non-null result from KeyOperations.findKeyByName leads to loading through
        // PayControlManager; otherwise the migration manager decides which error message reaches
        // onKeyLoadFailed.
        if (KeyOperations.findKeyByName(pcKeyId) != null) {
            MBSClient.getAppContext().getPayControlManager().loadKey(pcKeyId, this);
        } else {
            pcKeyMigrationManager.checkKeyExists(pcKeyId, goToList -> onLoadFailure(goToList));
        }
    }

    private void showPCKeyPasswordDialog() {
        // The dialog gets a one-element list holding the identifier, the already loaded key and
        // the USER_PASSWORD type; onConfirmDialogResult later reads the first element of the
        // PC_KEYS list from the Bundle it receives.
        final PCKeyData pcKeyData = new PCKeyData<>(pcKeyId);
        pcKeyData.setKeyProtectionType(KeyProtectionType.USER_PASSWORD);
        pcKeyData.setKey(pcKey);
        final ArrayList<PCKeyData> pcKeys = new ArrayList<>(Collections.singletonList(pcKeyData));
        final String message = LocalizationUtils.getLocalizedString(activity, StringIds.pckeyEnterPasswordForAccess);
        Bundle args = new Bundle();
        args.putSerializable("PC_KEYS", pcKeys);
        args.putString("Text", message);
        DialogHelper.showPcKeyPasswordDialog(activity, args, this);
    }

    private void updatePCKeyHandleIfCan() {
        // Runs only when both a key object and a non-empty password are held, so a key stored
        // without a password is returned unchanged.
        if (pcKey != null && !TextUtils.isEmpty(keyPassword)){
            KeyOperations.verifyPasswordAsync(pcKey, keyPassword, new com.google.mlkit.common.sdkinternal.KeyRefreshPasswordCallback());
        }
    }

    public void loadKey(@NonNull String keyId) {
        reset();
        this.pcKeyId = keyId;
        // The state stays LOADING until onKeyLoaded, the unlock callbacks or a load failure move
        // it to READY or FAILED.
        state = PCKeyLoadState.LOADING;
        loadKey();
    }

    public void setListener(@Nullable PCKeyAccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirmDialogResult(final Bundle args, final boolean useButton) {
        // A true useButton means the dialog was confirmed, and the key and password come from the
        // first entry of the returned list; otherwise the state becomes FAILED and the listener
        // receives a null message.
        if (useButton) {
            ArrayList<PCKeyData> pcKeys = (ArrayList<PCKeyData>) args.getSerializable("PC_KEYS");
            pcKey = (PcUser) pcKeys.get(0).getKey();
            keyPassword = pcKeys.get(0).getKeyPassword();
            state = PCKeyLoadState.READY;
            if (listener != null) {
                listener.onPCKeyAccessed();
            }
        } else {
            state = PCKeyLoadState.FAILED;
            if (listener != null) {
                listener.onPCKeyAccessError(null);
            }
        }
    }

    @Override
    public void onKeyAuthFailed() {
        state = PCKeyLoadState.FAILED;
        if (listener != null) {
            listener.onPCKeyAccessError(null);
        }
    }

    @Override
    public void onKeyAuthSucceeded(@NonNull String password) {
        // Ключ становится доступным после его обновления полученным паролем
        KeyOperations.verifyPasswordAsync(pcKey, password, () -> {
            keyPassword = password;
            state = PCKeyLoadState.READY;
            if (listener != null) {
                listener.onPCKeyAccessed();
            }
        });
    }

    @Override
    public void onKeyLoadFailed(@Nullable String errorMessage) {
        state = PCKeyLoadState.FAILED;
        if (listener != null) {
            listener.onPCKeyAccessError(errorMessage);
        }
    }

    @Override
    public void onKeyLoaded(@NonNull PCKeyData<PcUser> pcKeyData) {
        // WITHOUT_PASSWORD keys are ready at once with the password carried by the loaded data;
        // any other type stays LOADING while accessKey prompts.
        keyProtectionType = pcKeyData.getKeyProtectionType();
        pcKey = pcKeyData.getKey();
        if (keyProtectionType == KeyProtectionType.WITHOUT_PASSWORD) {
            keyPassword = pcKeyData.getKeyPassword();
            state = PCKeyLoadState.READY;
            if (listener != null) {
                listener.onPCKeyAccessed();
            }
        } else {
            accessKey();
        }
    }

    /**
     * Если активити возобновляется после паузы, а ключ ещё загружается, повторно запрашиваем отпечаток или пароль
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                // Re-prompts only when a pause happened while a key object was held and the state
                // is still LOADING, meaning the earlier prompt gave no result; a READY or FAILED
                // key is left alone.
                if (state == PCKeyLoadState.LOADING && pcKey != null && wasPaused) {
                    switch (keyProtectionType) {
                        case USER_PASSWORD:
                            showPCKeyPasswordDialog();
                            break;
                        case FINGERPRINT:
                            pcKeyFingerprintManager.startCatchFingerprint(pcKeyId, this);
                            break;
                    }
                }
                break;
            case ON_PAUSE:
                // Records whether the key had arrived before the pause; with no key object there
                // is nothing to re-prompt for on resume.
                wasPaused = pcKey != null;
                break;
        }
    }

    @Nullable
    public PcUser provideKey() {
        // For example, right after loadKey the state is LOADING, so null is returned; once READY,
        // the key handle is refreshed with the stored password before it is returned.
        if (state != PCKeyLoadState.READY) {
            return null;
        }
        updatePCKeyHandleIfCan();
        return pcKey;
    }

    public void saveState(Bundle outState) {
        // The state is always written; null fields are skipped, and initState then reads them back
        // as null.
        outState.putSerializable(BUNDLE_KEY_STATE, state);
        if (pcKeyId != null) {
            outState.putString("PC_KEY_ID", pcKeyId);
        }
        if (pcKey != null) {
            outState.putSerializable("PC_KEY", pcKey);
        }
        if (keyPassword != null) {
            outState.putString("PC_KEY_PASSWORD", keyPassword);
        }
        if (keyProtectionType != null) {
            outState.putSerializable("PC_KEY_PROTECTION_TYPE", keyProtectionType);
        }
    }

    public void setKey(@NonNull PcUser pcKey, @Nullable String keyPassword) {
        // Skips loading and prompting: the identifier and protection type stay cleared and the
        // state is READY, so a later resume never re-prompts for this key.
        reset();
        this.pcKey = pcKey;
        this.keyPassword = keyPassword;
        this.state = PCKeyLoadState.READY;
    }

    // Доступ к состоянию для классов обратных вызовов

    public static void setState(PCKeyProvider owner, PCKeyLoadState state) {
        owner.state = state;
    }

    public static PCKeyAccessListener getListener(PCKeyProvider owner) {
        return owner.listener;
    }

    public static void handleKeysChecked(PCKeyProvider owner, boolean goToList) {
        // Leads into the same failure path as the migration branch of loadKey, setting FAILED and
        // passing the chosen message to the listener.
        owner.onLoadFailure(goToList);
    }
}
