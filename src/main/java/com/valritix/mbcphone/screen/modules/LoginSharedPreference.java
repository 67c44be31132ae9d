/*
 * Remembers the last sign-in login name in its own SecurePreferences store.
 */
package com.valritix.mbcphone.screen.modules;

import android.content.Context;

public class LoginSharedPreference extends SecurePreferences {
    private static final String PREFS_FILE_NAME_NEW = "LOGIN_PREFS";
    private static final String PREFS_FILE_NAME_OLD = "LOGIN_PREFERENCE";
    private static final String IS_SAVE_LOGIN = "IS_SAVE_LOGIN";
    private static final String LOGIN_NAME = "LOGIN_NAME";

    public LoginSharedPreference(Context context) {
        super(context, PREFS_FILE_NAME_NEW, PREFS_FILE_NAME_OLD);
    }

    public void clear() {
        sharedPrefs.edit().clear().apply();
    }

    public String readLogin() {
        // The login is returned only while the save flag is set; after clear, both key and flag
        // are gone and the result is null.
        boolean isNeedSave = sharedPrefs.getBoolean(IS_SAVE_LOGIN, false);
        String login = null;
        if (isNeedSave) {
            login = sharedPrefs.getString(LOGIN_NAME, null);
        }
        return login;
    }

    public void saveLogin(String login) {
        // Name and flag go into one edit, so they are applied together.
        sharedPrefs.edit()
          .putString(LOGIN_NAME, login)
          .putBoolean(IS_SAVE_LOGIN, true)
          .apply();
    }
}
