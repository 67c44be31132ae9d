package com.altatro.paycontrol.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * Persistent storage for PayControl keys.
 *
 * <p>This class manages PCKey persistence using Android SharedPreferences.
 */
public final class KeyStorage {
    public Context context;

    /**
     * Formats a number as at least two digits.
     *
     * @param value integer value to format
     *
     * @return string with leading zero for values < 10
     */
    public static String twoDigits(int value) {
        // This produces value with a "0" prefix for values under 10. For example, 5 gives "05" and
        // 12 gives "12". Negative values also get the prefix.
        return android.support.v4.media.StringHelpers.intWithPrefix(value, value < 10 ? "0" : "");
    }

    /**
     * Formats a date string to dd.MM.yyyy format.
     *
     * @param value date string in yyyy-MM-dd format
     *
     * @return formatted date string, the first 10 characters of the input if it
     *         cannot be parsed, or empty string if input is null
     */
    public static String formatDate(String value) {
        if (value == null) {
            return "";
        }

        // Only the first 10 characters are parsed, so a time part such as "2020-01-05T10:00" is
        // dropped.
        String result = value.substring(0, Math.min(value.length(), 10));

        try {
            // The parser is lenient by default, so out-of-range parts roll over rather than fail.
            // For example, a month of 13 moves into the next year.
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(result);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(d.getTime());
            // The month is 0-based in Calendar, hence the +1.
            result = twoDigits(c.get(c.DAY_OF_MONTH)) + "." + twoDigits(c.get(c.MONTH) + 1) + "." + c.get(Calendar.YEAR);
        } catch (ParseException e) {
            // NOP exception is ignored as we should have clean date string even if we could not parse it
        }

        return result;
    }

    /**
     * Adds a new key to storage.
     *
     * <p>Assigns a unique key ID and persists the key.
     *
     * @param key key to add
     *
     * @return assigned key ID, or -1 on failure
     */
    public final long addKey(PCKey key) {
        // Keys without an encrypted value are rejected before any stored data is touched.
        if (key.getEncryptedKeyValue() == null) {
            return -1;
        }

        ArrayList keys = loadKeys(true);
        int id = 0;

        for (Iterator itr = keys.iterator(); itr.hasNext();) {
            // The new ID is one more than the largest numeric ID stored. For example, IDs 1, 2 and
            // 5 give 6. IDs are not reused while a higher one exists, and an empty list gives 1.
            int i = SdkUtils.toInt(((PCKey) itr.next()).getKeyId());

            if (i > id) {
                id = i;
            }
        }

        id++;

        // This changes the passed key's ID before saving.
        key.setKeyId("" + id);
        keys.add(key);
        saveKeys(keys);

        return id;
    }

    /**
     * Saves a key: the stored key of its ID is updated, a key not stored yet is added.
     *
     * @param key key to save
     * @param encPayload whether the payload is encrypted
     *
     * @return key index if updated, the assigned key ID if added, or -1 on failure
     */
    public final long saveKey(PCKey key, boolean encPayload) {
        long index = updateKey(key, encPayload);
        return index != -1 ? index : addKey(key);
    }

    /**
     * Finds the index of a key by ID in the keys list.
     *
     * @param keyId key identifier
     * @param keys list of keys to search
     *
     * @return index of the key, or -1 if not found
     */
    public static int findKeyIndex(String keyId, ArrayList keys) {
        int i = 0;

        for (Object item : keys) {
            // The match ignores case, and the first match wins. A stored key with a null ID throws
            // here.
            if (((PCKey) item).getKeyId().equalsIgnoreCase(keyId)) {
                return i;
            }

            i++;
        }

        return -1;
    }

    /**
     * Updates an existing key in storage.
     *
     * @param key updated key
     * @param encPayload whether the payload is encrypted
     *
     * @return key index if updated, -1 if key not found
     */
    public final long updateKey(PCKey key, boolean encPayload) {
        ArrayList keys;
        int keyIndex;

        // The encrypted value is only required when the payload is encrypted.
        if (encPayload && (key.getEncryptedKeyValue() == null)) {
            return -1;
        }

        // Load, modify and save are not synchronized. Two concurrent updates can overwrite each
        // other.
        keys = loadKeys(true);
        keyIndex = findKeyIndex(key.getKeyId(), keys);

        if (keyIndex != -1) {
            ((PCKey) keys.get(keyIndex)).update(key, encPayload);
            saveKeys(keys);
        }

        return keyIndex;
    }

    /**
     * All stored keys; see {@link #loadKeys(boolean)}.
     */
    public final ArrayList getKeys(boolean loadKeyValue) {
        return loadKeys(loadKeyValue);
    }

    /**
     * Loads all keys from persistent storage.
     *
     * @param loadKeyValue whether to load the key value
     *
     * @return ArrayList of keys
     */
    public final ArrayList loadKeys(boolean loadKeyValue) {
        ArrayList keys = new ArrayList();
        SharedPreferences prefs = context.getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE);
        String keysStr = prefs.getString("PayControlKeysList", "[]");

        try {
            JSONArray arr = new JSONArray(keysStr);

            for (int i = 0; i < arr.length(); i++) {
                // A parse failure stops the loop but keeps the keys already read. Storage that
                // cannot be read yields a partial or empty list without notice.
                keys.add(PCKey.parse(arr.getJSONObject(i), loadKeyValue));
            }
        } catch (Exception ignored) { }

        return keys;
    }

    /**
     * Saves key list to persistent storage.
     *
     * @param keys list of PCKey objects to save
     */
    public final void saveKeys(ArrayList keys) {
        SharedPreferences prefs = context.getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        JSONArray result = new JSONArray();
        // fingerprint_version changes only from 1 to 3, and only when no saved key uses a
        // fingerprint. Other values are left alone.
        int useFingerPrint = prefs.getInt("fingerprint_version", 0);
        boolean usingFingerPrint = false;

        for (Iterator itr = keys.iterator(); itr.hasNext();) {
            PCKey key = (PCKey)(itr.next());

            result.put(key.getJson());

            if (key.isWithFingerPrint()) {
                usingFingerPrint = true;
            }
        }

        if ((useFingerPrint == 1) && !usingFingerPrint) {
            // no stored key uses a fingerprint any more
            SharedPreferences.Editor edt = context.getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE).edit();
            edt.putInt("fingerprint_version", 3);
            edt.apply();
        }

        // This overwrites the whole stored list. Saving an empty list deletes all keys.
        edit.putString("PayControlKeysList", result.toString());
        edit.apply();
    }

    /**
     * The stored keys as KeyRecord array; see {@link #loadKeyRecords()}.
     */
    public final KeyRecord[] getKeyArray() {
        return loadKeyRecords();
    }

    /**
     * The stored keys as KeyRecord array; see {@link #loadKeyRecords()}.
     */
    public final KeyRecord[] getKeyRecords() {
        return loadKeyRecords();
    }

    /**
     * Loads the stored keys as KeyRecord array.
     *
     * @return array of KeyRecord objects, empty if nothing could be read
     */
    public final KeyRecord[] loadKeyRecords() {
        int i = 0;
        KeyRecord[] records = new KeyRecord[0];
        String keysStr = context.getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE).getString("PayControlKeysList", "[]");

        try {
            JSONArray arr = new JSONArray(keysStr);
            records = new KeyRecord[arr.length()];

            // On a failure the array keeps its full length, and entries after the failed one stay
            // null.
            for (; i < arr.length(); i++) {
                records[i] = KeyRecord.fromJson(arr.getJSONObject(i));
            }
        } catch (Exception ignored) { }

        return records;
    }
}
