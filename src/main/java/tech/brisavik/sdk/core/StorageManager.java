package tech.brisavik.sdk.core;

import android.content.SharedPreferences;

/**
 * The SDK's preferences under the name the key import reads and writes them by; see
 * {@link LicenseStore}.
 */
public final class StorageManager {

    private StorageManager() {
    }

    /**
     * See {@link LicenseStore#getPrefsEditor()}.
     */
    public static SharedPreferences.Editor getPrefsEditor() {
        return LicenseStore.getPrefsEditor();
    }

    /**
     * See {@link LicenseStore#getPrefs()}.
     */
    public static SharedPreferences getPrefs() {
        return LicenseStore.getPrefs();
    }
}
