/*
 * Keeps PIN and fingerprint settings for this device in its own SecurePreferences store: the PIN
 * salt and hash, flags for a PIN being set or needed after login, for fingerprint sign-in being
 * allowed and used, and the previous PIN length. The salt, the hash and the set-after-login flag
 * are written with commit, which writes synchronously; the other setters use apply.
 */
package com.valritix.mbcphone.screen.modules;

import android.content.Context;
import android.content.SharedPreferences;

public class PinSharedPreference extends SecurePreferences {
    private static final String HASH_PIN = "HASH_PIN";
    private static final String IS_ALLOW_SERVER_TOUCH = "IS_ALLOW_SERVER_TOUCH";
    private static final String IS_PIN_ALREADY_SET = "IS_PIN_ALREADY_SET";
    private static final String IS_USER_USED_TOUCH = "IS_USER_USED_TOUCH";
    private static final String PIN_SALT = "PIN_SALT";
    private static final String PREFS_FILE_NAME_NEW = "PIN_PREFS";
    private static final String PREFS_FILE_NAME_OLD = "PIN_PREFERENCE";
    private static final String PREVIOUS_PIN_CODE_LENGTH = "PREVIOUS_PIN_CODE_LENGTH";
    private static final String SET_PIN_AFTER_LOGIN = "SET_PIN_AFTER_LOGIN";

    public PinSharedPreference(Context context) {
        super(context, "PIN_PREFS", PREFS_FILE_NAME_OLD);
    }

    public void clear() {
        // Removes every key, so each reader falls back to its default: false, null or the length
        // the caller gives.
        this.sharedPrefs.edit().clear().apply();
    }

    public void deletePinSalt() {
        SharedPreferences.Editor edit = this.sharedPrefs.edit();
        // Putting null is the same as removing the key, so readPinSalt returns null afterwards.
        edit.putString(PIN_SALT, null);
        edit.commit();
    }

    public void deleteTouchPinHash() {
        SharedPreferences.Editor edit = this.sharedPrefs.edit();
        // Null removes the hash, so readTouchPinHash returns null.
        edit.putString(HASH_PIN, null);
        edit.commit();
    }

    public int getPreviousPinCodeLength(int defaultLength) {
        // The caller's default comes back when no length was saved, for example after clear.
        return sharedPrefs.getInt(PREVIOUS_PIN_CODE_LENGTH, defaultLength);
    }

    public boolean isAllowServerTouchForUser() {
        return this.sharedPrefs.getBoolean(IS_ALLOW_SERVER_TOUCH, false);
    }

    public boolean isNeedSetPinAfterLogin() {
        return this.sharedPrefs.getBoolean(SET_PIN_AFTER_LOGIN, false);
    }

    public boolean isPinAlreadySet() {
        return this.sharedPrefs.getBoolean(IS_PIN_ALREADY_SET, false);
    }

    public boolean isUserUsedTouch() {
        return this.sharedPrefs.getBoolean(IS_USER_USED_TOUCH, false);
    }

    public String readPinSalt() {
        return this.sharedPrefs.getString(PIN_SALT, null);
    }

    public String readTouchPinHash() {
        return this.sharedPrefs.getString(HASH_PIN, null);
    }

    public void savePinSalt(String pinSalt) {
        SharedPreferences.Editor edit = this.sharedPrefs.edit();
        edit.putString(PIN_SALT, pinSalt);
        // commit writes to storage before returning, so the salt is stored even if the process
        // ends right after.
        edit.commit();
    }

    public void saveTouchPinHash(String pinHash) {
        SharedPreferences.Editor edit = this.sharedPrefs.edit();
        edit.putString(HASH_PIN, pinHash);
        // Written synchronously, like the salt.
        edit.commit();
    }

    public void setAllowServerTouchForUser(boolean isAllowServerTouch) {
        this.sharedPrefs.edit().putBoolean(IS_ALLOW_SERVER_TOUCH, isAllowServerTouch).apply();
    }

    public void setPinAfterLogin(boolean isNeedSetPin) {
        SharedPreferences.Editor edit = this.sharedPrefs.edit();
        edit.putBoolean(SET_PIN_AFTER_LOGIN, isNeedSetPin);
        // Also committed synchronously, unlike the other flags.
        edit.commit();
    }

    public void setPinAlreadySet(boolean isPinAlreadySet) {
        this.sharedPrefs.edit().putBoolean(IS_PIN_ALREADY_SET, isPinAlreadySet).apply();
    }

    public void setPreviousPinCodeLength(int previousPinCodeLength) {
        sharedPrefs.edit().putInt(PREVIOUS_PIN_CODE_LENGTH, previousPinCodeLength).apply();
    }

    public void setUserUsedTouch(boolean isUserUsedTouch) {
        this.sharedPrefs.edit().putBoolean(IS_USER_USED_TOUCH, isUserUsedTouch).apply();
    }
}
