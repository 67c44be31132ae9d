/*
 * Reads and writes app-wide settings in a SecurePreferences store: the server host, host list and
 * URL suffix, the header name for the session ID, a database password, the terms agreement time
 * and the PIN sign-in mark. Every setter writes asynchronously with apply, and every reader gives
 * a default when its key is absent. clearPinData also reaches into the separate PIN store.
 */
package com.valritix.mbcphone.screen.modules;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppSharedPreference extends SecurePreferences {
    private static final String APP_TERMS_AGREEMENT_DATE = "APP_TERMS_AGREEMENT_DATE";
    private static final String CONFIG_SELECTED = "CONFIG_SELECTED";
    private static final String LOGIN_BY_PIN_EXPIRED = "LOGIN_BY_PIN_EXPIRED";
    private static final String DB_PASSWORD = "DB_PASSWORD";
    private static final String HEADER_NAME_SID = "HEADER_NAME_SID";
    private static final String HOSTS_LIST = "HOSTS_LIST";
    private static final String PREFS_FILE_NAME_NEW = "APP_PREFS";
    private static final String PREFS_FILE_NAME_OLD = "APP_PREFERENCE";
    private static final String SERVER_HOST = "SERVER_HOST";
    private static final String SUFFIX = "SUFFIX";
    private static final String[] DEBUG_HOSTS = {"http://vm-dev1.internal.example:9696/sbns-mobile", "http://vm-dev2.internal.example:9696/sbns-mobile", "http://vm-dev3.internal.example:9696/sbns-mobile", "http://vm-dev4.internal.example:9696/sbns-mobile", "http://vm-dev5.internal.example:9696/sbns-mobile", "http://vm-test.internal.example:9595/sbns-mobile", "http://203.0.113.10:9334/sbns-mobile", "http://203.0.113.10:9554/sbns-mobile", "http://203.0.113.10:9349/sbns-mobile", "https://mb.bank.example:443/sbns-mobile"};
    private static final String[] RELEASE_TEST_HOSTS = {"https://mb.bank.example:443/sbns-mobile"};
    private static final String[] RELEASE_HOSTS = {"https://mb.bank.example:443/sbns-mobile"};

    /**
     * Kept so that clearPinData can open the PIN store with the same context.
     */
    private final Context context;

    public AppSharedPreference(Context context) {
        super(context, "APP_PREFS", PREFS_FILE_NAME_OLD);
        this.context = context;
    }

    /**
     * Drops the PIN and fingerprint data of this device (the PIN preferences) and the mark of an
     * expired PIN sign-in.
     */
    public void clearPinData() {
        // Empties every key of the PIN store before the expired mark here is reset.
        new PinSharedPreference(context).clear();
        setLoginByPinExpired(false);
    }

    /** Whether the last PIN sign-in was refused because the PIN can no longer be used. */
    public boolean getLoginByPinExpired() {
        return this.sharedPrefs.getBoolean(LOGIN_BY_PIN_EXPIRED, false);
    }

    public String readApiHost() {
        // With nothing saved, the first entry of getHosts() is used, which is the single release
        // host.
        return this.sharedPrefs.getString("SERVER_HOST", getHosts()[0]);
    }

    public String readDBPassword() {
        return this.sharedPrefs.getString(DB_PASSWORD, null);
    }

    public String readHeaderNameForSID() {
        return this.sharedPrefs.getString(HEADER_NAME_SID, null);
    }

    public List<String> readHostsList() {
        Set<String> stringSet = this.sharedPrefs.getStringSet(HOSTS_LIST, null);
        // A stored set has no order, so the saved hosts or the default array are copied into a
        // list and sorted alphabetically; a stored set {"b", "a"} comes back as ["a", "b"].
        ArrayList arrayList = stringSet == null ? new ArrayList(Arrays.asList(getHosts())) : new ArrayList(stringSet);
        Collections.sort(arrayList);
        return arrayList;
    }

    public String readSuffix() {
        // Without a saved suffix, the service path defaults to "/service/".
        return this.sharedPrefs.getString(SUFFIX, "/service/");
    }

    public Long readTermsAgreementDate() {
        // Zero stands for no date: a missing key, a stored zero and any negative value all give
        // null.
        long agreementDate = this.sharedPrefs.getLong(APP_TERMS_AGREEMENT_DATE, 0L);
        if (agreementDate > 0) {
            return Long.valueOf(agreementDate);
        }
        return null;
    }

    public void saveApiHost(String str) {
        this.sharedPrefs.edit().putString("SERVER_HOST", str).apply();
    }

    public void saveHostsList(List<String> list) {
        // Saved as a set, so duplicate entries collapse and the order is lost; readHostsList sorts
        // again on read.
        this.sharedPrefs.edit().putStringSet(HOSTS_LIST, new HashSet(list)).apply();
    }

    /** Marks the configuration of the current server as chosen. */
    public void setConfigSelected() {
        this.sharedPrefs.edit().putBoolean(CONFIG_SELECTED, true).apply();
    }

    public void setDBPassword(String str) {
        // Null removes the key, so readDBPassword returns null again.
        if (str != null) {
            this.sharedPrefs.edit().putString(DB_PASSWORD, str).apply();
        } else {
            this.sharedPrefs.edit().remove(DB_PASSWORD).apply();
        }
    }

    public void setHeaderNameForSID(String str) {
        this.sharedPrefs.edit().putString(HEADER_NAME_SID, str).apply();
    }

    public void setLoginByPinExpired(boolean expired) {
        this.sharedPrefs.edit().putBoolean(LOGIN_BY_PIN_EXPIRED, expired).apply();
    }

    public void setSuffix(String str) {
        this.sharedPrefs.edit().putString(SUFFIX, str).apply();
    }

    public void setTermsAgreementDate(Long agreementDate) {
        // Null removes the key, after which readTermsAgreementDate returns null.
        if (agreementDate != null) {
            this.sharedPrefs.edit().putLong(APP_TERMS_AGREEMENT_DATE, agreementDate.longValue()).apply();
        } else {
            this.sharedPrefs.edit().remove(APP_TERMS_AGREEMENT_DATE).apply();
        }
    }

    /**
     * Only the release host array is returned, for both the default host and the default host
     * list.
     */
    private String[] getHosts() {
        return RELEASE_HOSTS;
    }
}
