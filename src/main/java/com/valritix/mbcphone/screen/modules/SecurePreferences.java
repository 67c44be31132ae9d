/*
 * Base for preference stores that keep data in EncryptedSharedPreferences. Construction makes an
 * AES256_GCM key through MultiRoleHolder and opens the encrypted file, with keys encrypted by
 * AES256_SIV and values by AES256_GCM. It then moves every entry from a plain legacy file into the
 * encrypted one. The encrypted store must open before migration starts, and the old file is
 * cleared and deleted only after the copy has been committed.
 */
package com.valritix.mbcphone.screen.modules;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.google.android.gms.gcm.MultiRoleHolder;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("ALL")
public abstract class SecurePreferences {

    /**
     * Set only once the encrypted store has opened; subclasses read and write through it.
     */
    protected SharedPreferences sharedPrefs;

    public SecurePreferences(Context context, String fileName, String oldPrefs) {
        try {
            MultiRoleHolder masterKeyBuilder = new MultiRoleHolder(context);
            masterKeyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
            sharedPrefs = EncryptedSharedPreferences.create(context, fileName, masterKeyBuilder.build(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            // On failure to set up encryption, the error is raised with its cause so that no
            // instance is left without storage and the legacy data stays in place.
            sharedPrefs = null;
            throw new IllegalStateException("Unable to set up encrypted preferences", e);
        }
        // Migration runs on every construction, but it acts only while the legacy file still holds
        // entries.
        SharedPreferences old = context.getSharedPreferences(oldPrefs, Context.MODE_PRIVATE);
        Map<String, ?> allEntries = old.getAll();
        // An empty legacy file skips both the copy and the deletion.
        if (!allEntries.isEmpty()) {
            SharedPreferences.Editor edit = this.sharedPrefs.edit();
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                // Each stored type maps to its typed put; a value of any other type is skipped and
                // then lost when the old file is cleared.
                if (entry.getValue() instanceof Set) {
                    edit.putStringSet(entry.getKey(), (Set<String>) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    edit.putString(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    edit.putFloat(entry.getKey(), (float) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    edit.putLong(entry.getKey(), (long) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    edit.putInt(entry.getKey(), (int) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    edit.putBoolean(entry.getKey(), (boolean) entry.getValue());
                }
            }
            // commit() writes synchronously, so the copy is on disk before the old data is
            // removed; a crash before clearing leaves duplicates rather than lost values.
            edit.commit();
            // The old data is cleared before the file is deleted, so its entries are removed even
            // if the deletion does nothing.
            old.edit().clear().commit();
            context.deleteSharedPreferences(oldPrefs);
        }
    }
}
