/*
 * Sets up the PayControl SDK and answers questions about PayControl keys and the online mode. The
 * constructor stores the client, a preferences wrapper and a flag holder, then sets the SDK log
 * level and initializes the SDK. Both online-mode checks read the PC_ONLINE_MODE setting from the
 * client's functionality settings. isKeyAvailable and the alias methods further down build on
 * those two checks. ensureKeysInitialized reads and sets the flags in state, so each main-screen
 * message is shown once per manager; setPcKeysExpiredText supplies the first message's text.
 * loadKeysList and loadKey match SDK keys with app records and report to listeners, with loadKey
 * sometimes answering later through an asynchronous password check.
 */
package com.valritix.mbcphone.paycontrol;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.format.ActionFlow;
import app.rennetia.error.RenneTiaError;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.keys.KeyLoadListener;
import com.valritix.mbcphone.paycontrol.keys.KeyProtectionType;
import com.valritix.mbcphone.paycontrol.keys.KeysListListener;
import com.valritix.mbcphone.paycontrol.keys.PCKeyData;
import com.valritix.mbcphone.paycontrol.keys.PCKeyRecord;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ConfirmResultHandler;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.KeyOperations;

/**
 * Инициализирует PayControl SDK и предоставляет помощники для работы с ключами PayControl.
 */
public final class PayControlManager {

    /**
     * Compared as text, so the setting must hold exactly "1" for V1 mode or "2" for V2 mode.
     */
    private static final int V1_ONLINE_MODE = 1;
    private static final int V2_ONLINE_MODE = 2;

    /**
     * Source of the settings read by the online-mode checks, and the context for localized text in
     * loadKey.
     */
    public final MBSClient client;
    /** The same client under the names the key screens read it by. */
    public final MBSClient appContext, context;
    public final PCSharedPreferences preferences;
    /** The same preferences under the names the document actions read them by. */
    public final PCSharedPreferences storage, actWaitingStorage;
    /**
     * Holds the once-only markers and the expired-keys text that ensureKeysInitialized reads and
     * updates.
     */
    public final PCKeyMigrationFlags state;

    public PayControlManager(@NonNull MBSClient client) {
        this.client = client;
        this.appContext = this.context = client;
        this.preferences = new PCSharedPreferences(client);
        this.storage = this.actWaitingStorage = this.preferences;
        this.state = new PCKeyMigrationFlags();

        // The log level is set before init is called, and the SDK is initialized again each time a
        // manager is constructed.
        PCSDK.setLogLevel(0);
        PCSDK.init(client);
    }

    public final PCSharedPreferences getPreferences() {
        return preferences;
    }

    public final MBSClient getClient() {
        return client;
    }

    public final PCKeyMigrationFlags getState() {
        return state;
    }

    /**
     * Synchronized so that two calls at the same time cannot both see a flag unset and show the
     * same dialog twice. Nothing happens unless the activity is the main screen page and that page
     * reports it is ready.
     */
    public final synchronized void ensureKeysInitialized(AppCompatActivity activity) {
        if (!DialogHelper.isMainScreenPage(activity)) {
            return;
        }
        if (!DialogHelper.isMainPageReady(activity)) {
            return;
        }

        // a) сообщение показывается только один раз
        if (!state.migrationPending && !TextUtils.isEmpty(state.migrationKeyId)) {
            // The stored text is the dialog message itself; the flag is set just after it is
            // shown, so later calls skip this block.
            DialogHelper.showMessageDialog(activity, state.migrationKeyId, null, null);
            state.migrationPending = true;
        }

        // b) предупреждение для ключей SDK 4, также только один раз
        if (preferences.hasSdk4Keys() && !state.fingerprintRequired && !TextUtils.isEmpty(ActionFlow.getPayControlImportWarning())) {
            // Shown only when preferences report SDK 4 keys and the import warning text is not
            // empty; fingerprintRequired serves as the marker that the warning was already shown.
            DialogHelper.showConfirmDialog(
                    activity,
                    ActionFlow.getPayControlImportWarning(),
                    null,
                    new ConfirmResultHandler(activity, 0));
            state.fingerprintRequired = true;
        }
    }

    /**
     * Combines the error's getMessage() with its message field and drops duplicates. Example: code
     * 5, getMessage() "Network", message "timeout" gives "Network\ntimeout". Example: code 3 with
     * message "timeout" gives just "timeout". If the two texts are equal, the text appears once.
     */
    public static String describeError(@NonNull RenneTiaError error) {
        StringBuilder sb = new StringBuilder();
        String cause = error.message;

        if (error.code != 3 || TextUtils.isEmpty(cause)) {
            sb.append(error.getMessage());
        }

        // Compared with the whole built text, so the cause is skipped only when it equals exactly
        // what was appended above.
        if (!TextUtils.isEmpty(cause) && !sb.toString().equals(cause)) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(cause);
        }

        return sb.toString();
    }

    public static String keyUsageText(boolean hasRecords) {
        return hasRecords
                ? LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.pckeyUsed)
                : LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.pckeyNotUsed);
    }

    /**
     * A null or empty map gives the listener null, not an empty list. The map is keyed by SDK
     * userId. Each SDK key that has a record gets recordId and sdkKey written into that same
     * record object, and output order follows the SDK key list. SDK keys without a record are left
     * out. Any exception goes to onKeysListLoadFailed with its message.
     */
    public static void loadKeysList(@Nullable Map data, @NonNull KeysListListener listener) {
        if (data == null || data.isEmpty()) {
            listener.onKeysListLoaded(null);
            return;
        }
        try {
            ArrayList<PcUser> keys = KeyOperations.getKeys();
            ArrayList<PCKeyRecord> out = new ArrayList<>();
            for (PcUser user : keys) {
                // A value that is not a PCKeyRecord throws ClassCastException here, which reaches
                // the failure callback below.
                PCKeyRecord rec = (PCKeyRecord) data.get(user.userId);
                if (rec != null) {
                    rec.recordId = user.email;
                    rec.sdkKey = user;
                    out.add(rec);
                }
            }
            listener.onKeysListLoaded(out);
        } catch (Exception e) {
            listener.onKeysListLoadFailed(e.getMessage());
        }
    }

    public final boolean isOnlineModeV2() {
        FunctionalitySettings settings = client.getSettings().getFunctionalitySettings();
        return androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.PC_ONLINE_MODE, settings, "PayControl", String.valueOf(V2_ONLINE_MODE));
    }

    public final boolean isOnlineModeV1() {
        FunctionalitySettings settings = client.getSettings().getFunctionalitySettings();
        return androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.PC_ONLINE_MODE, settings, "PayControl", String.valueOf(V1_ONLINE_MODE));
    }

    /**
     * V2 is checked first. In V2 the result is true only if requireKey is true and the SDK finds
     * the named key. In V1 the result is true whatever the arguments. With neither mode it is
     * false. Example: V2 with requireKey false gives false.
     */
    public final boolean isKeyAvailable(String keyName, boolean requireKey) {
        if (isOnlineModeV2()) {
            return requireKey && KeyOperations.findKeyByName(keyName) != null;
        } else if (isOnlineModeV1()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the signing SDK holds at least one key.
     */
    public final boolean hasKeys() {
        return !KeyOperations.getKeys().isEmpty();
    }

    /**
     * The text the server sends about expired PayControl keys; ensureKeysInitialized shows it once
     * on the main screen when it is not empty.
     */
    public final void setPcKeysExpiredText(String text) {
        state.migrationKeyId = text;
    }

    /**
     * keySdkId goes straight to the SDK lookup, even when null. A key registered for fingerprint
     * is returned to the listener at once, during this call. Other keys are returned only after
     * the asynchronous password check, through the callback built below. An unknown name produces
     * a failure message made from the localized template and the given id.
     */
    public final void loadKey(@Nullable String keySdkId, @NonNull KeyLoadListener listener) {
        PCKeyData result = null;
        PcUser key = KeyOperations.findKeyByName(keySdkId);
        if (key != null) {
            result = new PCKeyData<>(key.userId);
            result.setRecordId(key.email);
            result.setKey(key);

            Set<String> keysWithFingerprint = this.preferences.getKeysWithFingerprint();
            // A null set is treated as no fingerprint keys, so the key goes through the password
            // path.
            if (keysWithFingerprint != null && keysWithFingerprint.contains(key.userId)) {
                result.setKeyProtectionType(KeyProtectionType.FINGERPRINT);
                listener.onKeyLoaded(result);
            } else {
                // The prepared result, the key and the listener are all handed to the callback, so
                // the listener is reached from there once verification finishes.
                KeyOperations.verifyPasswordAsync(key, key.userId, new com.google.common.reflect.PushRegistrationAndCallbacks(result, 5, key, listener));
            }
        } else {
            int msgId = StringIds.pckeyLoadErrorTmpl;
            listener.onKeyLoadFailed(LocalizationUtils.formatLocalizedString(client, msgId, keySdkId));
        }
    }

    /**
     * See {@link #isKeyAvailable(String, boolean)}.
     */
    public final boolean isRequiredForDoc(String keyName, boolean requireKey) {
        return isKeyAvailable(keyName, requireKey);
    }

    /**
     * See {@link #isOnlineModeV2()}.
     */
    public final boolean isEnabled() {
        return isOnlineModeV2();
    }

    /**
     * See {@link #ensureKeysInitialized(AppCompatActivity)}.
     */
    public final void onMainScreenResumed(AppCompatActivity activity) {
        ensureKeysInitialized(activity);
    }

    /**
     * See {@link #isOnlineModeV1()}.
     */
    public final boolean isPayControlActive() {
        return isOnlineModeV1();
    }

    /**
     * See {@link #isOnlineModeV2()}.
     */
    public final boolean isPayControlAvailable() {
        return isOnlineModeV2();
    }

    /**
     * See {@link #isOnlineModeV1()}.
     */
    public final boolean isAvailable() {
        return isOnlineModeV1();
    }

    /**
     * See {@link #isOnlineModeV2()}.
     */
    public final boolean isConfigured() {
        return isOnlineModeV2();
    }

    /**
     * See {@link #isOnlineModeV1()}.
     */
    public final boolean isRegistered() {
        return isOnlineModeV1();
    }

    /**
     * See {@link #isOnlineModeV2()}.
     */
    public final boolean isActivated() {
        return isOnlineModeV2();
    }

    /**
     * See {@link #isOnlineModeV1()}.
     */
    public final boolean isPcOnlineModeV1() {
        return isOnlineModeV1();
    }

    /**
     * See {@link #isOnlineModeV2()}.
     */
    public final boolean isPcOnlineModeV2() {
        return isOnlineModeV2();
    }

    /**
     * See {@link #isOnlineModeV1()}.
     */
    public final boolean isInternalMode() {
        return isOnlineModeV1();
    }

    /**
     * See {@link #ensureKeysInitialized(AppCompatActivity)}.
     */
    public final void updateState(AppCompatActivity activity) {
        ensureKeysInitialized(activity);
    }
}
