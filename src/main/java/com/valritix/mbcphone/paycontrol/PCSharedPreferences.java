/*
 * Pay-control settings kept through SecurePreferences, opened with a new file name and an older
 * one. It stores an encryption IV, an SDK4-keys flag, and two key-id sets: KEYS_WITH_FINGERPRINT
 * and KEYS_WAITING_FOR_ACT. Set updates copy the stored set, change the copy and write it back
 * with apply.
 */
package com.valritix.mbcphone.paycontrol;

import android.content.Context;

import com.valritix.mbcphone.screen.modules.SecurePreferences;

import java.util.HashSet;
import java.util.Set;

public class PCSharedPreferences extends SecurePreferences {

    private static final String PREFS_FILE_NAME_NEW = "PC_PREFS";
    private static final String PREFS_FILE_NAME_OLD = "PC_PREFERENCES";

    private static final String ENCRYPTION_IV = "ENCRYPTION_IV";
    private static final String KEYS_WITH_FINGERPRINT = "KEYS_WITH_FINGERPRINT";
    private static final String KEYS_WAITING_FOR_ACT = "KEYS_WAITING_FOR_ACT";
    private static final String HAS_SDK4_KEYS = "HAS_SDK4_KEYS";

    public PCSharedPreferences(Context context) {
        super(context, PREFS_FILE_NAME_NEW, PREFS_FILE_NAME_OLD);
    }

    /**
     * Copies before removing because the set returned by getStringSet must not be modified;
     * nothing is written if the id is absent.
     */
    private void removeKeyFromKeyIdSet(String setKey, String keyId) {
        Set<String> set = sharedPrefs.getStringSet(setKey, null);
        if (set != null && set.contains(keyId)) {
            Set<String> set2 = new HashSet<>(set);
            set2.remove(keyId);
            sharedPrefs.edit().putStringSet(setKey, set2).apply();
        }
    }

    private void saveKeyInKeyIdSet(String setKey, String keyId) {
        Set<String> set = sharedPrefs.getStringSet(setKey, null);
        // A missing set starts empty; adding an id already present writes the set unchanged.
        if (set == null) {
            set = new HashSet<>(1);
        } else
            set = new HashSet<>(set);

        set.add(keyId);
        sharedPrefs.edit().putStringSet(setKey, set).apply();
    }

    /**
     * Removes every entry in this preferences file, including the IV, flag and both sets.
     */
    public void clear() {
        sharedPrefs.edit().clear().apply();
    }

    public String getEncryptionIV() {
        // Null when no IV has been saved.
        return sharedPrefs.getString(ENCRYPTION_IV, null);
    }

    public Set<String> getKeysWithFingerprint() {
        // Null, not an empty set, when nothing was saved; callers must not modify the returned
        // set.
        return sharedPrefs.getStringSet(KEYS_WITH_FINGERPRINT, null);
    }

    public Set<String> getWaitingForActSet() {
        return sharedPrefs.getStringSet(KEYS_WAITING_FOR_ACT, null);
    }

    public boolean hasSdk4Keys() {
        // False when the flag was never saved.
        return sharedPrefs.getBoolean(HAS_SDK4_KEYS, false);
    }

    /**
     * Drops the id from both sets; a set without the id is left unwritten.
     */
    public void removeKeyIfNeeded(String keyId) {
        removeKeyFromKeyIdSet(KEYS_WITH_FINGERPRINT, keyId);
        removeKeyFromKeyIdSet(KEYS_WAITING_FOR_ACT, keyId);
    }

    public void resetWaitingForAct(String keyId) {
        removeKeyFromKeyIdSet(KEYS_WAITING_FOR_ACT, keyId);
    }

    public void saveEncryptionIV(String encryptionIV) {
        sharedPrefs.edit().putString(ENCRYPTION_IV, encryptionIV).apply();
    }

    public void saveHasSdk4Keys(boolean hasSdk4Keys) {
        sharedPrefs.edit().putBoolean(HAS_SDK4_KEYS, hasSdk4Keys).apply();
    }

    public void saveKeyWithFingerprintProtection(String keyId) {
        saveKeyInKeyIdSet(KEYS_WITH_FINGERPRINT, keyId);
    }

    public void saveWaitingForAct(String keyId) {
        saveKeyInKeyIdSet(KEYS_WAITING_FOR_ACT, keyId);
    }
}
