package tech.brisavik.sdk.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Temporary in-memory cache of wrapped data entries.
 */
public abstract class ResponseCache {

    // cached entries by key
    public static HashMap<Long, EncryptedBlob> entries = new HashMap<>();

    /**
     * Recreates the map if it was set to null, since the public static field can be replaced from
     * outside.
     */
    public static HashMap<Long, EncryptedBlob> getEntries() {
        if (entries == null) {
            entries = new HashMap<>();
        }
        return entries;
    }

    /**
     * Removes the entries whose timestamp is at least the timeout older than the given time.
     *
     * @param time Current time.
     */
    public static void evictExpired(long time) {
        try {
            Set<Long> keys = getEntries().keySet();
            ArrayList<Long> buffer = new ArrayList<>();

            for (Long key : keys) {
                EncryptedBlob entry = getEntries().get(key);
                // Entries exactly timeoutMillis old are evicted too, because the comparison is >=.
                if (entry != null && time - entry.timestamp >= PaymentCryptoCore.timeoutMillis) {
                    buffer.add(key);
                }
            }

            // Keys are collected first and removed afterwards, because removing inside the key-set
            // loop would throw ConcurrentModificationException.
            for (Long key : buffer) {
                getEntries().remove(key);
            }
        } catch (Exception e) {}
    }

    /**
     * Caches the data under the given key.
     *
     * @param key      Entry's key.
     * @param response The data to be cached.
     */
    public static void storeEntry(long key, byte[] response) {
        EncryptedBlob encryptedBlob = new EncryptedBlob(response);
        getEntries().put(key, encryptedBlob);
    }

    /**
     * Returns the unwrapped data stored under the key.
     *
     * @param dataHash Key of the entry to be returned.
     * @return The unwrapped data or null if such entry does not exist.
     */
    public static byte[] loadEntry(long dataHash) {
        byte[] response = null;
        // Entries are not checked for expiry here; only evictExpired removes stale ones.
        if (getEntries().containsKey(dataHash)) {
            byte[] data = getEntries().get(dataHash).data;
            response = PaymentCryptoCore.getDefaultInstance().unwrap(data);
        }
        return response;
    }

    /**
     * Resets the timestamps of all cached entries with the specified value.
     */
    public static void refreshTimestamps(long newTimestamp) {
        try {
            for (Long key : getEntries().keySet()) {
                getEntries().get(key).timestamp = newTimestamp;
            }
        } catch (Exception e) {}
    }

    /**
     * See {@link #storeEntry(long, byte[])}.
     */
    public static void store(long key, byte[] response) {
        storeEntry(key, response);
    }
}
