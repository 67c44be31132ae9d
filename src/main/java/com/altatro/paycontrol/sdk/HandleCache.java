package com.altatro.paycontrol.sdk;

import java.util.HashMap;

/**
 * Cache mapping handles to stored data blobs.
 *
 * <p>Each entry holds either byte data or a long value, together with
 * the time it was stored.
 */
public abstract class HandleCache {
    public static HashMap<Long, EncryptedBlob> cache = new HashMap<>();

    /**
     * Removes cached entries for the specified key's handles.
     *
     * @param key PCKey whose handles should be removed from cache
     */
    public static void removeHandles(PCKey key) {
        // Each key removes up to three handles. Removing an absent key is harmless; containsKey
        // only avoids a needless remove.
        if (getCache().containsKey(key.getHandle_hmac())) {
            getCache().remove(key.getHandle_hmac());
        }

        if (getCache().containsKey(key.getHandle_auth())) {
            getCache().remove(key.getHandle_auth());
        }

        if (getCache().containsKey(key.getHandle_ecdsa())) {
            getCache().remove(key.getHandle_ecdsa());
        }
    }

    /**
     * Checks if a handle is valid for the specified engine type.
     *
     * <p>For Regular engine, checks if data exists. For other engines,
     * checks if handle value is non-zero.
     *
     * @param handle long handle to check
     * @param engine KeyEngineType of the handle
     *
     * @return true if handle exists in cache, false otherwise
     */
    public static boolean isHandleValid(long handle, KeyEngineType engine) {
        if (engine == KeyEngineType.Regular) {
            return (getBytesValue(handle) != null);
        }

        // A stored value of 0 counts as invalid, the same as a missing entry.
        return (getLongValue(handle) != 0);
    }

    /**
     * Retrieves long value from cache by handle.
     *
     * @param handle long handle
     * @return long value from cache, or 0 if not found
     */
    public static long getLongValue(long handle) {
        // The long handle is boxed to Long. Entries must be stored under Long keys, or lookups
        // miss.
        if (getCache().containsKey(handle)) {
            // An entry stored with putBytes returns the default 0 here. An entry stored with
            // putLongValue returns null from getBytesValue.
            return getCache().get(handle).value;
        }

        return 0;
    }

    /**
     * Retrieves byte data from cache by handle.
     *
     * @param handle long handle
     * @return byte array from cache, or null if not found
     */
    public static byte[] getBytesValue(long handle) {
        if (getCache().containsKey(handle)) {
            return getCache().get(handle).data;
        }

        return null;
    }

    /**
     * Stores a long value in cache with the specified handle.
     *
     * @param handle handle to use as cache key
     * @param value long value to store
     */
    public static void putLongValue(long handle, long value) {
        HashMap map = getCache();
        Long key = handle;
        EncryptedBlob blob = new EncryptedBlob();
        blob.value = value;
        KeyEngineType engine = KeyEngineType.Regular;
        blob.createdTime = System.currentTimeMillis();
        // A put under an existing handle replaces the whole entry, data or value, and resets its
        // time.
        map.put(key, blob);
    }

    /**
     * Stores byte data in cache with the specified handle.
     *
     * @param handle handle to use as cache key
     * @param data byte array to store
     */
    public static void putBytes(long handle, byte[] data) {
        HashMap map = getCache();
        Long key = handle;
        EncryptedBlob blob = new EncryptedBlob();
        blob.data = data;
        KeyEngineType engine = KeyEngineType.Regular;
        blob.createdTime = System.currentTimeMillis();
        map.put(key, blob);
    }

    /**
     * Retrieves or initializes the cache map.
     *
     * @return HashMap cache of longs to EncryptedBlob objects
     */
    public static HashMap<Long, EncryptedBlob> getCache() {
        // This lazily rebuilds the map if the public field was set to null. The map is not
        // synchronized.
        if (cache == null) {
            cache = new HashMap<>();
        }

        return cache;
    }
}
