/*
 * Implements the key entirely in Java. HMAC, auth and ECDSA private key bytes are kept in
 * HandleCache under handles from calculateHandle (1 for HMAC, 2 for auth, 3 for ECDSA), and only
 * those handles are stored on the object. The import methods split or decrypt key bytes into the
 * cache, and the export methods join the bytes and encrypt them with SdkHelper.encryptKeyData into
 * the object's encrypted fields. generateKeyPair creates a P-256 pair through the provider named
 * "SC", self-checks it with checkKeyPair, and caches the PKCS#8 private key that generateSignature
 * later reads. freeHandle drops all three handles, while clearKeyPair drops only the ECDSA one.
 */
package com.altatro.paycontrol.sdk;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.spongycastle.jce.provider.BouncyCastleProvider;

class EcdsaPCKey extends PCKey {
    private static final BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();

    public EcdsaPCKey() {
    }

    // Signs and verifies a fixed test message to check that the two keys belong together
    private int checkKeyPair(byte[] privateKey, byte[] publicKey) {
        try {
            // Any exception, such as key bytes that the "ECDSA" key factory cannot parse, is
            // turned into status 10, the same status a failed verification gives.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(KeyFactory.getInstance("ECDSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey)));
            signature.update(new String("12345678901234567890123456789012").getBytes());
            byte[] sign = signature.sign();
            Signature signature2 = Signature.getInstance("SHA256withECDSA");
            signature2.initVerify(KeyFactory.getInstance("ECDSA").generatePublic(new X509EncodedKeySpec(publicKey)));
            signature2.update(new String("12345678901234567890123456789012").getBytes());
            return signature2.verify(sign) ? 0 : 10;
        } catch (Exception unused) {
            return 10;
        }
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int clearKeyPair() {
        // Clears the public key, the encrypted private key and the ECDSA cache entry. The HMAC and
        // auth handles are left as they are, unlike in freeHandle.
        setEncryptedPrivateKey(null);
        setPublicKey(null);
        long handle = getHandle_ecdsa();
        if (HandleCache.getCache().containsKey(handle)) {
            HandleCache.getCache().remove(Long.valueOf(handle));
        }
        setHandle_ecdsa(0L);
        return 0;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int exportECDSAKey(String password) {
        // Returns 22 when no ECDSA key has been generated or imported, before the cache is read.
        if (getHandle_ecdsa() == 0) {
            return 22;
        }
        byte[] userIdBytes = getUserId().getBytes();
        byte[] privateKey = HandleCache.getBytesValue(getHandle_ecdsa());
        // The cached PKCS#8 private key is encrypted with the password and the user id bytes. The
        // result replaces the stored encrypted private key.
        byte[] encryptedKey = SdkHelper.encryptKeyData(password, userIdBytes, privateKey);
        int length = encryptedKey.length;
        setEncryptedPrivateKey(encryptedKey);
        return 0;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int exportKeys(String password) {
        // Returns status 1 when no HMAC key has been imported.
        if (getHandle_hmac() == 0) {
            return 1;
        }
        byte[] userIdBytes = getUserId().getBytes();
        byte[] hmacKey = HandleCache.getBytesValue(getHandle_hmac());
        byte[] authKey = HandleCache.getBytesValue(getHandle_auth());
        byte[] combinedKeys = null;
        // The exported blob is the HMAC key bytes followed by the auth key bytes, and
        // importEncryptedKeys splits it back at the midpoint. The two keys therefore round-trip
        // only if they have equal length; for example, two 32-byte keys give 64 bytes, which are
        // split back at 32.
        if (hmacKey != null && authKey != null) {
            combinedKeys = new byte[hmacKey.length + authKey.length];
            System.arraycopy(hmacKey, 0, combinedKeys, 0, hmacKey.length);
            System.arraycopy(authKey, 0, combinedKeys, hmacKey.length, authKey.length);
        }
        // If either key is missing from the cache, combinedKeys stays null when it is passed on.
        // Whatever encryptKeyData returns is stored, and a null result is reported as 1.
        byte[] encryptedKeys = SdkHelper.encryptKeyData(password, userIdBytes, combinedKeys);
        setEncryptedKeyValue(encryptedKeys);
        return encryptedKeys != null ? 0 : 1;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int freeHandle() {
        // No native release is needed here: the cache entries go, and all three handles, including
        // ECDSA, are reset to 0.
        HandleCache.removeHandles(this);
        setHandle_hmac(0L);
        setHandle_auth(0L);
        setHandle_ecdsa(0L);
        return 0;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public String generateHMAC(long handle, byte[] data, int i) {
        if (handle == 0) {
            return null;
        }
        // The bytes cached under the handle serve as the HMAC key, and a missing entry returns
        // null.
        byte[] keyBytes = HandleCache.getBytesValue(handle);
        if (keyBytes == null) {
            return null;
        }
        if (SdkHelper.keyValuesLogging) {
            ByteUtils.toHex(keyBytes);
        }
        ByteUtils.toHex(data);
        byte[] hmac = null;
        // An exception from computeHmac leaves hmac null, and the check below then returns null.
        try {
            hmac = SdkHelper.computeHmac(keyBytes, data);
            ByteUtils.toHex(hmac);
        } catch (Exception unused) {
        }
        // The same code types as in DssPCKey are accepted: 0, 64 and 6 through 10.
        if (hmac == null || !(i == 0 || i == 64 || i >= 6 && i <= 10)) {
            return null;
        }
        if (i == 0 || i == 64) {
            return ByteUtils.toHex(hmac);
        }
        // Fold the HMAC into a short code by XOR-ing consecutive blocks
        int codeLength = (int) new BigDecimal(i / 3 * 2).setScale(0, RoundingMode.DOWN).longValue();
        if (codeLength == 0) {
            codeLength = 1;
        }
        int length = hmac.length;
        // length / codeLength is also integer division, so the UP rounding has no effect. For
        // example, a 32-byte HMAC with codeLength 6 gives blockLength 5, folding bytes 0 to 29 and
        // leaving bytes 30 and 31 out; with codeLength 4, blockLength is 8 and all bytes are used.
        int blockLength = (int) new BigDecimal(length / codeLength).setScale(0, RoundingMode.UP).longValue();
        byte[] code = new byte[codeLength];
        for (int i2 = 0; i2 < codeLength; i2++) {
            // Block i2 starts at i2 * blockLength, and its first byte is XOR-ed with the following
            // blockLength - 1 bytes.
            int i3 = i2 * blockLength;
            code[i2] = hmac[i3];
            for (int i4 = 1; i4 < blockLength; i4++) {
                code[i2] = (byte) (code[i2] ^ hmac[i3 + i4]);
            }
        }
        // formatCode gets true here, whereas DssPCKey passes false after reversing its bytes.
        return SdkHelper.formatCode(code, i, true);
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int generateKeyPair() {
        try {
            // Checks run in this order: 24 if a public key and an encrypted private key already
            // exist, then 20 if isCompleted() is non-zero, then 23 without a valid handle.
            if (getPublicKey() != null && getEncryptedPrivateKey() != null) {
                return 24;
            }
            if (isCompleted() != 0) {
                return 20;
            }
            if (!hasValidHandle()) {
                return 23;
            }
            // prime256v1 is the NIST P-256 curve, and the key pair is requested from the provider
            // registered under the name "SC".
            ECGenParameterSpec eCGenParameterSpec = new ECGenParameterSpec("prime256v1");
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("ECDSA", "SC");
            keyPairGenerator.initialize(eCGenParameterSpec, new SecureRandom());
            KeyPair keyPair = keyPairGenerator.genKeyPair();
            Key publicKey = keyPair.getPublic();
            Key privateKey = keyPair.getPrivate();
            String publicKeyHex = ByteUtils.toHex(publicKey.getEncoded());
            new StringBuilder("   public key is ").append(publicKeyHex);
            PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
            if (SdkHelper.keyValuesLogging) {
                String privateKeyHex = ByteUtils.toHex(pKCS8EncodedKeySpec.getEncoded());
                new StringBuilder("   private key is ").append(privateKeyHex);
            }
            // A pair that fails the sign-and-verify self-check returns 25 and nothing is stored.
            // Any exception during generation returns 10.
            if (checkKeyPair(pKCS8EncodedKeySpec.getEncoded(), publicKey.getEncoded()) != 0) {
                return 25;
            }
            // Only the public key is kept on the object. The private key stays unencrypted in the
            // cache under handle kind 3 until exportECDSAKey encrypts it.
            setPublicKey(publicKey.getEncoded());
            setHandle_ecdsa(calculateHandle((byte) 3));
            HandleCache.putBytes(getHandle_ecdsa(), pKCS8EncodedKeySpec.getEncoded());
            return 0;
        } catch (Exception unused) {
            return 10;
        }
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public String generateSignature(long handle, byte[] payload) {
        if (handle == 0) {
            return null;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            KeyFactory keyFactory = KeyFactory.getInstance("ECDSA");
            // The cached bytes must be a PKCS#8 private key, as stored by generateKeyPair or
            // importEncryptedECDSAKey. A missing entry, a parse error or a signing error all
            // return null.
            PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(HandleCache.getBytesValue(handle));
            if (SdkHelper.keyValuesLogging) {
                ByteUtils.toHex(HandleCache.getBytesValue(handle));
            }
            signature.initSign(keyFactory.generatePrivate(pKCS8EncodedKeySpec));
            signature.update(payload);
            ByteUtils.toHex(payload);
            // The JCA SHA256withECDSA signature is DER-encoded, and it is returned as hex.
            String signatureHex = ByteUtils.toHex(signature.sign());
            ByteUtils.toHex(getPublicKey());
            return signatureHex;
        } catch (Exception unused) {
            return null;
        }
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int importEncryptedECDSAKey(byte[] encryptedPayload, String password) {
        // The decrypted bytes are cached as the ECDSA private key without being parsed. A null
        // result from decryption returns 8 and leaves the current handle unchanged.
        byte[] decryptedPayload = SdkHelper.decryptKeyData(password, getUserId().getBytes(), encryptedPayload);
        if (decryptedPayload != null) {
            setHandle_ecdsa(calculateHandle((byte) 3));
            HandleCache.putBytes(getHandle_ecdsa(), decryptedPayload);
        }
        return decryptedPayload == null ? 8 : 0;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int importEncryptedKeys(byte[] encryptedPayload, String password) {
        byte[] decryptedPayload = SdkHelper.decryptKeyData(password, getUserId().getBytes(), encryptedPayload);
        if (decryptedPayload != null) {
            setHandle_hmac(calculateHandle((byte) 1));
            // The first half of the decrypted payload becomes the HMAC key and the second half the
            // auth key. An odd length gives the extra byte to the auth key; for example, 65 bytes
            // split into 32 and 33.
            HandleCache.putBytes(getHandle_hmac(), Arrays.copyOfRange(decryptedPayload, 0, decryptedPayload.length / 2));
            setHandle_auth(calculateHandle((byte) 2));
            HandleCache.putBytes(getHandle_auth(), Arrays.copyOfRange(decryptedPayload, decryptedPayload.length / 2, decryptedPayload.length));
        }
        return decryptedPayload == null ? 8 : 0;
    }

    @Override // com.altatro.paycontrol.sdk.PCKey
    public int importRawKeys(byte[] keyMaterial) {
        if (keyMaterial == null) {
            return 1;
        }
        // Raw key material is split at the midpoint in the same way, and an empty array gives two
        // empty keys.
        setHandle_hmac(calculateHandle((byte) 1));
        HandleCache.putBytes(getHandle_hmac(), Arrays.copyOfRange(keyMaterial, 0, keyMaterial.length / 2));
        setHandle_auth(calculateHandle((byte) 2));
        HandleCache.putBytes(getHandle_auth(), Arrays.copyOfRange(keyMaterial, keyMaterial.length / 2, keyMaterial.length));
        return 0;
    }
}
