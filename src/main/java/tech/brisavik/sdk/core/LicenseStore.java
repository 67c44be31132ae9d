/*
 * The constructor runs first-launch setup once, seeds a fingerprint version and opens a
 * KeyRecordStore. The static helpers serialize License lists to a JSON string under "licenses" and
 * parse them back. The first-launch flag is set to false only after the key reset and the license
 * save have run, whether or not either succeeded.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes SDK state in the "tech.brisavik.sdk.v5" shared preferences.
 */
public final class LicenseStore {
    public final com.google.firebase.messaging.KeyRecordStore keyStoreHelper;

    public LicenseStore(final Context context) {
        final boolean firstLaunch = getPrefs().getBoolean("PCSDKFirstLaunch", true);
        if (firstLaunch) {
            // drop the stored keystore key and its IV on first launch
            KeyStoreCipher keyStoreCipher = (KeyStoreCipher) PaymentCryptoCore.getDefaultInstance();
            // The cast requires getDefaultInstance to return a KeyStoreCipher. Removing the key
            // lets isAvailable generate a new one. Removing pcsdk_iv lets getOrCreateIv make a new
            // IV when iv is not yet cached.
            if (keyStoreCipher.loadKeyStore()) {
                try {
                    keyStoreCipher.keyStore.deleteEntry("PCSDKv56-KEY");
                    PCSDK.getContext().getSharedPreferences("tech.brisavik.sdk.v5", Context.MODE_PRIVATE).edit().remove("pcsdk_iv").apply();
                } catch (Exception ignored) {
                }
            }
            final License currentLicense = new License();
            currentLicense.name = "cp_csp";
            currentLicense.version = "5.0";
            currentLicense.content = "LICENSE-KEY-PLACEHOLDER";
            // Validity is in Unix seconds. 2592000 seconds puts it 30 days after now.
            currentLicense.validUntil = (System.currentTimeMillis() / 1000L + 2592000L);
            saveLicenses(Collections.singletonList(currentLicense));

            final SharedPreferences.Editor editor = getPrefsEditor();
            editor.putBoolean("PCSDKFirstLaunch", false);
            editor.apply();
        }
        // Version 3 is written only when no fingerprint_random is stored and fingerprint_version
        // is still 0. Any non-zero version is kept.
        if (getPrefs().getString("fingerprint_random", "").isEmpty() && getPrefs().getInt("fingerprint_version", 0) == 0) {
            final SharedPreferences.Editor editor = getPrefsEditor();
            editor.putInt("fingerprint_version", 3);
            editor.apply();
        }
        this.keyStoreHelper = new com.google.firebase.messaging.KeyRecordStore(context, 3);
    }

    /**
     * Writes the whole list as one JSON array, replacing the previous value. A non-License element
     * or a failed put returns false and writes nothing.
     */
    public static boolean saveLicenses(List licenses) {
        try {
            SharedPreferences.Editor editor = getPrefsEditor();
            JSONArray array = new JSONArray();
            Iterator iterator = licenses.iterator();

            while (iterator.hasNext()) {
                License license = (License) iterator.next();
                JSONObject entry = null;

                try {
                    JSONObject object = new JSONObject();
                    object.put("valid_until", license.validUntil);
                    object.put("name", license.name);
                    object.put("version", license.version);
                    object = object.put("content", license.content);
                    entry = object;
                } catch (Exception e) {
                }

                if (entry == null) {
                    return false;
                }

                array.put(entry);
            }

            // apply writes asynchronously, so true means the edit was queued, not that it has
            // reached disk.
            editor.putString("licenses", array.toString());
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static SharedPreferences.Editor getPrefsEditor() {
        // Mode 0 is Context.MODE_PRIVATE, the same file and mode that the constructor and
        // KeyStoreCipher open.
        return PCSDK.getContext().getSharedPreferences("tech.brisavik.sdk.v5", 0).edit();
    }

    public static SharedPreferences getPrefs() {
        return PCSDK.getContext().getSharedPreferences("tech.brisavik.sdk.v5", 0);
    }

    /**
     * Entries that parseContentPayload turns into null are skipped. A parse error stops the loop
     * and returns the licenses read so far. With nothing stored, "[]" gives an empty list.
     */
    public static ArrayList loadLicenses() {
        ArrayList licenses = new ArrayList();
        try {
            String s = getPrefs().getString("licenses", "[]");
            JSONArray array = new JSONArray(s);

            for(int i = 0; i < array.length(); ++i) {
                JSONObject entry = array.getJSONObject(i);
                final License license = PaymentCryptoCore.parseContentPayload(entry);
                if (license != null) {
                    licenses.add(license);
                }
            }
        } catch (Exception e) {
        }
        return licenses;
    }

    /**
     * Case-insensitive match on name across all stored keys. Each entry must be a PcUser with a
     * non-null name.
     */
    public boolean hasKey(final String name) {
        ArrayList keys = (ArrayList) keyStoreHelper.loadKeys();
        for (Object key : keys) {
            if (((PcUser) key).name.equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }
}
