package com.altatro.paycontrol.sdk;

/**
 * {@link DssMobileLibraryWrapper} provides native access to the DSS key library.
 *
 * <p>
 * Keys are imported into the native layer and referenced from Java by handles.
 * All methods return a native status code.
 * </p>
 */
abstract class DssMobileLibraryWrapper {

    static {
        // The library loads when the class initializes, and a failed load is not caught here.
        // RootBeerNative loads the same library but catches the failure.
        System.loadLibrary("dsswrapper");
    }

    /**
     * Imports raw key data into the native layer.
     *
     * @param key                raw key bytes
     * @param key_pt             integer parameter passed to the native layer
     * @param keyType            key type data
     * @param outputKeySess      receives the first key handle
     * @param outputKeySessAuth  receives the second key handle
     * @return native status code
     */
    public static native int importRawKeys(byte[] key,
                                           int key_pt,
                                           byte[] keyType,
                                           long[] outputKeySess,
                                           long[] outputKeySessAuth);

    /**
     * Imports encrypted key data into the native layer.
     *
     * @param encKeyData        encrypted key payload
     * @param key_pt            integer parameter passed to the native layer
     * @param keyType           key type data
     * @param keyData           additional key data
     * @param keyTypeSize       integer parameter passed to the native layer
     * @param outputKeySess     receives the first key handle
     * @param outputKeySessAuth receives the second key handle
     * @return native status code
     */
    public static native int importEncryptedKeys(byte[] encKeyData,
                                                 int key_pt,
                                                 byte[] keyType,
                                                 byte[] keyData,
                                                 int keyTypeSize,
                                                 long[] outputKeySess,
                                                 long[] outputKeySessAuth);

    /**
     * Releases a previously imported key handle.
     *
     * @param keyHandle handle obtained from an import call
     * @return native status code
     */
    public static native int freeHandle(long keyHandle);

    /**
     * Generates an HMAC with the key behind the given handle.
     *
     * @return native status code
     */
    public static native int generateHMAC(long data,
                                          byte[] hmac,
                                          int size,
                                          int fmt,
                                          byte[] output);

    /**
     * Exports key material for the given handles.
     *
     * @return native status code
     */
    public static native int exportKeys(long hmac,
                                        long handle,
                                        byte[] data,
                                        int data_size,
                                        byte[] result,
                                        int expected_size,
                                        int flags,
                                        byte[] pi,
                                        int[] err);
}
