/*
 * Implements a key whose HMAC and auth keys are held by a native library, so the Java object keeps
 * only small handles and HandleCache maps each one to the native handle value returned by
 * DssMobileLibraryWrapper. Either importRawKeys or importEncryptedKeys has to run first to fill
 * both handles. After that, generateHMAC and exportKeys look up the native values, and freeHandle
 * releases them natively, drops the cache entries and zeroes the handles. The ECDSA operations are
 * not offered by this class and answer status 25 or null.
 */
package com.altatro.paycontrol.sdk;

import java.util.Arrays;

class DssPCKey extends PCKey {
    public DssPCKey() {
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int exportKeys(String password) {
        if (!SdkHelper.keyValuesLogging && getHandle_hmac() == 0) {
            return 1;
        }
        // The native export writes into a fixed 224-byte buffer and reports the used length in
        // lengthOut[0]; only that prefix is copied out and stored as the encrypted key value.
        byte[] buffer = new byte[224];
        int[] lengthOut = {0};
        long hmacHandle = HandleCache.getLongValue(getHandle_hmac());
        long authHandle = HandleCache.getLongValue(getHandle_auth());
        byte[] userIdBytes = getUserId().getBytes();
        byte[] passwordBytes = password.getBytes();
        // A non-zero native status goes straight back to the caller, and nothing is stored in that
        // case.
        int nativeMethod = DssMobileLibraryWrapper.exportKeys(hmacHandle, authHandle, userIdBytes, getUserId().length(), passwordBytes, password.length(), -2146861052, buffer, lengthOut);
        if (nativeMethod != 0) {
            return nativeMethod;
        }
        int i = lengthOut[0];
        // A success status that comes with no output bytes becomes 255, so a caller never sees 0
        // without an encrypted key having been stored.
        if (i <= 0) {
            return 255;
        }
        byte[] encryptedKey = new byte[i];
        System.arraycopy(buffer, 0, encryptedKey, 0, i);
        setEncryptedKeyValue(encryptedKey);
        ByteUtils.toHex(encryptedKey);
        return nativeMethod;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int freeHandle() {
        // The native values are looked up through HandleCache before removeHandles runs, while the
        // cache entries for both handles still exist.
        DssMobileLibraryWrapper.freeHandle(HandleCache.getLongValue(getHandle_hmac()));
        DssMobileLibraryWrapper.freeHandle(HandleCache.getLongValue(getHandle_auth()));
        HandleCache.removeHandles(this);
        setHandle_hmac(0L);
        setHandle_auth(0L);
        return 0;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public String generateHMAC(long handle, byte[] data, int i) {
        // The accepted code types are 0, 64 and 6 through 10. A zero handle or any other type
        // returns null without calling native code.
        if (handle == 0 || !(i == 0 || i == 64 || i >= 6 && i <= 10)) {
            return null;
        }
        // The output size depends on the type: 6 to 9 give 4 bytes, 10 gives 5, and 0 and 64 give
        // 32. For example, i = 8 allocates a 4-byte buffer for the native call to fill.
        int outputCodeSize;
        switch (i) {
            case 6:
            case 7:
            case 8:
            case 9:
                outputCodeSize = 4;
                break;
            case 10:
                outputCodeSize = 5;
                break;
            default:
                outputCodeSize = 32;
                break;
        }
        if (i == 0) {
            outputCodeSize = 32;
        }
        byte[] code = new byte[outputCodeSize];
        Arrays.fill(code, (byte) 0);
        ByteUtils.toHex(data);
        HandleCache.getLongValue(handle);
        // The Java-side handle is translated to its native value through HandleCache. The native
        // call fills code in place, and any non-zero status returns null.
        int nativeMethod = DssMobileLibraryWrapper.generateHMAC(HandleCache.getLongValue(handle), data, data.length, i, code);
        if (nativeMethod != 0) {
            return null;
        }
        // Full 32-byte results are returned as plain hex, while 4- and 5-byte codes go through the
        // reversal and SdkHelper.formatCode.
        if (outputCodeSize == 32) {
            return ByteUtils.toHex(code);
        }
        // Reverse the byte order of short codes before formatting
        for (int i2 = 0; i2 < outputCodeSize / 2; i2++) {
            // For 4 bytes this swaps indices 0 with 3 and 1 with 2. For 5 bytes the loop runs
            // twice and the middle byte at index 2 stays in place.
            byte b = code[i2];
            code[i2] = code[(outputCodeSize - i2) - 1];
            code[(outputCodeSize - i2) - 1] = b;
        }
        return SdkHelper.formatCode(code, i, false);
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int importEncryptedKeys(byte[] encryptedPayload, String password) {
        long[] hmacKeyHandle = new long[1];
        long[] authKeyHandle = new long[1];
        byte[] userIdBytes = getUserId().getBytes();
        byte[] passwordBytes = password.getBytes();
        int nativeMethod = DssMobileLibraryWrapper.importEncryptedKeys(userIdBytes, getUserId().length(), encryptedPayload, passwordBytes, password.length(), hmacKeyHandle, authKeyHandle);
        // Any native failure is reported as status 8, whereas importRawKeys returns the native
        // status itself.
        if (nativeMethod != 0) {
            return 8;
        }
        // calculateHandle gets 1 for the HMAC key and 2 for the auth key. Each native handle value
        // is cached under the resulting Java-side handle.
        setHandle_hmac(calculateHandle((byte) 1));
        HandleCache.putLongValue(getHandle_hmac(), hmacKeyHandle[0]);
        setHandle_auth(calculateHandle((byte) 2));
        HandleCache.putLongValue(getHandle_auth(), authKeyHandle[0]);
        // At this point nativeMethod is 0, so this returns 0.
        return nativeMethod == 0 ? 0 : 8;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int importEncryptedECDSAKey(byte[] encryptedPayload, String password) {
        // The ECDSA operations in this class do no work: this method, clearKeyPair, exportECDSAKey
        // and generateKeyPair return 25, and generateSignature returns null.
        return 25;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int importRawKeys(byte[] keyMaterial) {
        if (keyMaterial == null) {
            return 1;
        }
        long[] hmacKeyHandle = new long[1];
        long[] authKeyHandle = new long[1];
        int nativeMethod = DssMobileLibraryWrapper.importRawKeys(getUserId().getBytes(), getUserId().length(), keyMaterial, hmacKeyHandle, authKeyHandle);
        if (nativeMethod != 0) {
            return nativeMethod;
        }
        setHandle_hmac(calculateHandle((byte) 1));
        HandleCache.putLongValue(getHandle_hmac(), hmacKeyHandle[0]);
        setHandle_auth(calculateHandle((byte) 2));
        HandleCache.putLongValue(getHandle_auth(), authKeyHandle[0]);
        return nativeMethod;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int clearKeyPair() {
        return 25;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int exportECDSAKey(String password) {
        return 25;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int generateKeyPair() {
        return 25;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public String generateSignature(long handle, byte[] payload) {
        return null;
    }
}
