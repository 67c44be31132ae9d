/*
 * Implements the PaymentCryptoCore operations with the Java and Android security APIs, reporting
 * outcomes through ApiTask or PaymentTaskHandler objects: the target or session fields carry
 * results, and the data or context fields carry a CryptoError. Its AES methods use ECB without
 * padding. Encryption pads the plaintext itself to a multiple of 32 bytes and appends an
 * HMAC-SHA256 tag, and the matching decryption strips and checks that tag before calling
 * trimTrailingPadding. EC P-256 key pairs are created in AndroidKeyStore where possible and in
 * software otherwise, each checked by signing and verifying a fixed message. Signing later takes
 * either the keystore alias or the PKCS#8 bytes from that step, and session keys come from 2000
 * rounds of HMAC-SHA256 over a nonce and a payload.
 */
package tech.brisavik.sdk.core;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import app.rennetia.error.CryptoError;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class KeyStoreCrypto extends PaymentCryptoCore {

    /**
     * Created by getInstance on its first call and reused afterwards.
     */
    public static KeyStoreCrypto instance = null;

    /**
     * Self-test for a key pair: signs a fixed 32-digit message with SHA256withECDSA and verifies
     * it with the public key, so true means the two keys belong together; any exception, such as
     * one from a null or non-EC key, returns false.
     */
    public static boolean verifySignature(PrivateKey signKey, PublicKey verifyKey) {
        try {
            String data2sign = "12345678901234567890123456789012";
            Signature signAlg = Signature.getInstance("SHA256withECDSA");
            signAlg.initSign(signKey);
            signAlg.update(data2sign.getBytes());
            byte[] signature = signAlg.sign();
            Signature signAlg2 = Signature.getInstance("SHA256withECDSA");
            signAlg2.initVerify(verifyKey);
            signAlg2.update(data2sign.getBytes());
            return signAlg2.verify(signature);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Rebuilds EC keys from a PKCS#8 private encoding and an X.509 public encoding, then runs the
     * signature self-test; null or malformed bytes throw inside and give false.
     */
    public static boolean isValidKeyPair(byte[] privateKey, byte[] publicKey) {
        try {
            PrivateKey sk = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(privateKey));
            PublicKey pk = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(publicKey));
            return verifySignature(sk, pk);
        } catch (Exception ex) {
            return false;
        }
    }

    public static KeyStoreCrypto getInstance() {
        if (instance == null) instance = new KeyStoreCrypto();
        return instance;
    }

    /**
     * Hashes keyBytes with SHA-256 and returns the 32-byte digest; an empty array is accepted and
     * hashed, while null gives code 51.
     */
    @Override
    final public ApiTask wrapSessionKey(final byte[] keyBytes) {
        ApiTask res = new ApiTask(3);
        try {
            if(keyBytes != null) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(keyBytes);
                res.target = digest.digest();
            } else {
                res.data = new CryptoError(new IllegalArgumentException("Data for hashing is null"), 51);
            }
        } catch (NoSuchAlgorithmException ae) {
            res.data = new CryptoError(ae, 42);
        } catch (Exception e) {
            res.data = new CryptoError(e, 50);
        }
        return res;
    }

    /**
     * Builds an HMAC-SHA256 engine keyed with the raw bytes; errors propagate to the caller, and a
     * null or empty key makes SecretKeySpec throw IllegalArgumentException.
     */
    @Override
    final public Mac createMacInstance(byte[] keyBytes) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac macObject = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "HmacSHA256");
        macObject.init(secretKeySpec);
        return macObject;
    }

    @Override
    public ApiTask encryptAuthenticated(final SecretKey encryptionKey, final byte[] data2encrypt, final byte[] buffer, final byte[] bytes) {
        ApiTask res = new ApiTask(3);
        int freder = 32;
        // Read outside the try, so a null plaintext throws NullPointerException to the caller
        // instead of returning a CryptoError.
        int redler = data2encrypt.length;
        int sfred = redler % freder;
        // Rounds the length up to a multiple of 32, which is also a multiple of the 16-byte AES
        // block that NoPadding needs: for 40 bytes sfred is 8 and the buffer is 40 + 32 - 8 = 64
        // bytes, while 32 bytes stay 32.
        byte[] data2encrypt2 = (sfred != 0) ? (new byte[redler + freder - sfred]) : (new byte[redler]);
        // fill the tail up to a multiple of 32 bytes with 0x0B
        Arrays.fill(data2encrypt2, (byte) 11);
        System.arraycopy(data2encrypt, 0, data2encrypt2, 0, data2encrypt.length);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, encryptionKey);
            byte[] encryptedKey = cipher.doFinal(data2encrypt2);
            if (encryptedKey != null) {
                Mac macObject = Mac.getInstance("HmacSHA256");
                macObject.init(encryptionKey);
                // The tag is computed over the padded plaintext, so decryptAuthenticated can check
                // it against the decrypted bytes before any trimming.
                byte[] hmacToSaveBobKey = macObject.doFinal(data2encrypt2);
                if (hmacToSaveBobKey != null) {

                    if(dumpKeyMaterial) HexUtils.toHex(hmacToSaveBobKey);

                    // The output is the ciphertext followed by the 32-byte tag; a 40-byte input
                    // gives 64 + 32 = 96 bytes.
                    byte[] encrypted = new byte[encryptedKey.length + hmacToSaveBobKey.length];
                    System.arraycopy(encryptedKey, 0, encrypted, 0, encryptedKey.length);
                    System.arraycopy(hmacToSaveBobKey, 0, encrypted, encryptedKey.length, hmacToSaveBobKey.length);
                    res.target = encrypted;
                } else {
                    res.data = new CryptoError(new IllegalStateException("Calculated HMAC for key is null"), 46);
                }
            } else {
                res.data = new CryptoError(new IllegalStateException("Encrypted key is null"), 46);
            }
        } catch (NoSuchAlgorithmException ae) {
            res.data = new CryptoError(ae, 42);
        } catch (Exception e) {
            res.data = new CryptoError(e, 46);
        }
        return res;
    }

    @Override
    public ApiTask decryptAuthenticated(final SecretKey key2decrypt, final byte[] data2decrypt, final byte[] buffer, final byte[] decrypted_hmac_bytes) {
        ApiTask res = new ApiTask(3);
        // At least one 32-byte padded block plus the 32-byte tag is required; this check reads
        // data2decrypt before the try, so null throws NullPointerException.
        if(data2decrypt.length >= 64) {
            // Everything but the last 32 bytes is ciphertext, so a 96-byte input gives 64
            // ciphertext bytes and a 32-byte tag; a ciphertext length that is not a multiple of 16
            // makes doFinal throw and returns code 47.
            byte[] pureEncryptedKey = new byte[data2decrypt.length - 32];
            System.arraycopy(data2decrypt, 0, pureEncryptedKey, 0, data2decrypt.length - 32);
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key2decrypt);
                byte[] alice_key = cipher.doFinal(pureEncryptedKey);
                if (alice_key != null) {
                    Mac macObject = Mac.getInstance("HmacSHA256");
                    macObject.init(key2decrypt);
                    byte[] calculated_decrypted_hmac_bytes = macObject.doFinal(alice_key);
                    if(calculated_decrypted_hmac_bytes != null) {
                        byte[] decryptedHmacBytes = new byte[32];
                        System.arraycopy(data2decrypt, data2decrypt.length - 32, decryptedHmacBytes, 0, 32);
                        // A mismatch returns CryptoError(5) and no plaintext; only on a match does
                        // the padded plaintext go through trimTrailingPadding.
                        if (MessageDigest.isEqual(decryptedHmacBytes, calculated_decrypted_hmac_bytes)) {
                            res.target = trimTrailingPadding(alice_key);
                        } else {
                            res.data = new CryptoError(5);
                        }
                    } else {
                        res.data = new CryptoError(new IllegalStateException("Calculated HMAC for decrypted key is null"), 47);
                    }
                } else {
                    res.data = new CryptoError(new IllegalStateException("Decrypted key is null"), 47);
                }
            } catch (NoSuchAlgorithmException ae) {
                res.data = new CryptoError(ae, 42);
            } catch (Exception e) {
                res.data = new CryptoError(e, 47);
            }
        } else {
            res.data = new CryptoError(new IllegalArgumentException("Encrypted key length is less than 64 bytes which is weird"), 51);
        }

        return res;
    }

    /**
     * Decrypts AES/ECB data without a tag and returns it through trimTrailingPadding; input whose
     * length is not a multiple of 16 makes doFinal throw and yields code 47.
     */
    @Override
    public ApiTask decryptWithKey(final SecretKey key2decrypt, final byte[] data2decrypt, final byte[] buffer) {
        ApiTask res = new ApiTask(3);

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key2decrypt);
            byte[] decrypted = cipher.doFinal(data2decrypt);
            if (decrypted != null) {
                res.target = trimTrailingPadding(decrypted);
            } else {
                res.data = new CryptoError(new IllegalStateException("Decrypted key is null"), 47);
            }
        } catch (NoSuchAlgorithmException ae) {
            res.data = new CryptoError(ae, 42);
        } catch (Exception e) {
            res.data = new CryptoError(e, 47);
        }
        return res;
    }

    /**
     * Deletes the AndroidKeyStore entry under keyAlias and returns null on success, including when
     * no such entry exists; any keystore failure is returned as code 39 rather than thrown.
     */
    @Override
    final public CryptoError checkInputError(final String keyAlias) {
        try{
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore has to be loaded with a null parameter before any lookup.
            keyStore.load(null);
            if(keyStore.containsAlias(keyAlias)) {
                keyStore.deleteEntry(keyAlias);
            }
        } catch(Exception ex) {
            return new CryptoError(ex, 39);
        }
        return null;
    }

    /**
     * Returns the encoded public key from the certificate stored under the alias; each missing
     * step throws an IllegalStateException inside the try, so every failure, including an unknown
     * alias, ends as code 39.
     */
    @Override
    final public ApiTask loadPublicKey(final String resultKeyAlias) {
        ApiTask res = new ApiTask(3);
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Certificate certificate = keyStore.getCertificate(resultKeyAlias);
            if(certificate != null) {
                PublicKey publicKey = certificate.getPublicKey();
                if(publicKey != null) {
                    byte[] encoded = publicKey.getEncoded();
                    if(encoded != null && encoded.length > 0) {
                        res.target = encoded;
                    } else {
                        throw new IllegalStateException("Encoded public key for alias " + resultKeyAlias + " is null or empty");
                    }
                } else {
                    throw new IllegalStateException("Public key for alias " + resultKeyAlias + " is null");
                }
            } else {
                throw new IllegalStateException("Certificate for alias " + resultKeyAlias + " is null");
            }
        } catch (Exception ex) {
            res.data = new CryptoError(ex, 39);
        }
        return res;
    }

    /**
     * Derives an AES key from serverNonce and payload through concatBytes and returns it as a
     * SecretKey in result.target; an unknown MAC algorithm gives code 42, and anything else, such
     * as an empty nonce, gives code 44.
     */
    @Override
    final public ApiTask signWithKey(final byte[] serverNonce, final byte[] payload) {
        ApiTask result = new ApiTask(4);
        try {
            if(dumpKeyMaterial) {
                HexUtils.toHex(serverNonce);
                HexUtils.toHex(payload);
            }

            byte[] sessionKey = new byte[32];

            byte[] concatenation = concatBytes(serverNonce, payload);
            if(dumpKeyMaterial) HexUtils.toHex(concatenation);
            // concatBytes yields a single HMAC-SHA256 output of exactly 32 bytes, so all of it
            // becomes the key.
            System.arraycopy(concatenation, 0, sessionKey, 0, 32);
            SecretKey sk = new SecretKeySpec(sessionKey, "AES");
            result.target = sk;
        } catch (NoSuchAlgorithmException ne) {
            result.data = new CryptoError(ne, 42);
        } catch (Exception e) {
            result.data = new CryptoError(e, 44);
        }
        return result;
    }

    // Iterated HMAC-SHA256 (2000 rounds, one block) keyed with the seed, results XOR-ed together
    public static byte[] concatBytes(byte[] seed, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException {
        // Appends the big-endian block index 1 to the data, in the PBKDF2 style for a first output
        // block.
        byte[] pa = new byte[data.length+4];
        System.arraycopy(data, 0, pa, 0, data.length);
        pa[data.length] = 0;
        pa[data.length + 1] = 0;
        pa[data.length + 2] = 0;
        pa[data.length + 3] = 1;

        String macName = "HmacSHA256";
        Mac mac = Mac.getInstance(macName);
        SecretKeySpec pubKeySpec = new SecretKeySpec(seed, macName);
        mac.init(pubKeySpec);
        // gp holds the running XOR, starting from the first round output, and dp holds the latest
        // round output.
        byte[] gp = mac.doFinal(pa);

        byte[] dp = gp;
        byte[] zp = new byte[dp.length];

        // Rounds 2 through 2000 each MAC the previous round output, not the original data, and
        // fold it into gp; after the first pass gp and zp are the same array, so the XOR updates
        // it in place.
        for (int i = 2; i <= 2000; i++) {
            Mac mac2 = Mac.getInstance(macName);
            SecretKeySpec pubKeySpec2 = new SecretKeySpec(seed, macName);
            mac2.init(pubKeySpec2);
            dp = mac2.doFinal(dp);
            for (int j = 0; j < gp.length; j++) {
                zp[j] = (byte) (gp[j] ^ dp[j]);
            }
            gp = zp;
        }
        return gp;
    }

    @Override
    final public PaymentTaskHandler parseSignedResponse(final byte[] clientApdu) {
        PaymentTaskHandler result = new PaymentTaskHandler(1);
        // A random UUID plus the current time in milliseconds gives each generated key its own
        // keystore alias.
        String resultKeyAlias = UUID.randomUUID().toString() + "_" + Long.toString(System.currentTimeMillis());

        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
            // The keystore key is P-256 and usable only for signing and verifying; the raw NONE
            // digest is allowed so sendAuthenticatedRequest can sign a precomputed SHA-256 hash.
            kpg.initialize(new KeyGenParameterSpec.Builder(
                    resultKeyAlias,
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setDigests("NONE", KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("prime256v1"))
                    .build());
            KeyPair pair = kpg.generateKeyPair();
            PublicKey pk = pair.getPublic();
            PrivateKey sk = pair.getPrivate();
            HexUtils.toHex(pk.getEncoded());
            if(dumpKeyMaterial) HexUtils.toHex(sk.getEncoded());
            // On a good self-test the private key stays in the keystore: session gets the public
            // key bytes and payload gets the alias, while state stays null.
            if(verifySignature(sk, pk)){
                result.context = null;
                result.session = pk.getEncoded();
                result.state = null;
                result.payload = resultKeyAlias;
            } else {
                // A pair that fails the self-test is deleted from the keystore before the throw,
                // and the throw sends control to the software fallback below, as does any other
                // exception in this block.
                checkInputError(resultKeyAlias);
                throw new Exception("Generated key pair is invalid, trying to use default programmatic provider instead");
            }

        } catch (Exception e) {
            try {
                // The fallback generates a P-256 pair in software; on success state holds the
                // PKCS#8 private key and payload stays null, so callers tell the two outcomes
                // apart by which of payload and state is set.
                ECGenParameterSpec ecSpec = new ECGenParameterSpec("prime256v1");
                KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
                g.initialize(ecSpec, new SecureRandom());
                KeyPair pair = g.genKeyPair();
                PublicKey pk = pair.getPublic();
                Key sk = pair.getPrivate();
                HexUtils.toHex(pk.getEncoded());
                PKCS8EncodedKeySpec enc = new PKCS8EncodedKeySpec(sk.getEncoded());
                if(dumpKeyMaterial) HexUtils.toHex(enc.getEncoded());

                if(isValidKeyPair(enc.getEncoded(), pk.getEncoded())) {
                    result.context = null;
                    result.state = enc.getEncoded();
                    result.session = pk.getEncoded();
                    result.payload = null;
                } else {
                    // A software pair that fails the self-test yields code 15, with all result
                    // fields null.
                    result.context = new CryptoError(15);
                    result.state = null;
                    result.session = null;
                    result.payload = null;
                }
            } catch (NoSuchAlgorithmException ne) {
                result.context = new CryptoError(ne, 42);
                result.state = null;
                result.session = null;
                result.payload = null;
            } catch (Exception el) {
                result.context = new CryptoError(el, 39);
                result.state = null;
                result.session = null;
                result.payload = null;
            }
        }
        return result;
    }

    /**
     * Signs the chunks read from nextChunkDataSource with EC, taking the key from AndroidKeyStore
     * when signKeyAlias is set and otherwise from the PKCS#8 signingKey bytes; the alias wins when
     * both are given.
     */
    @Override
    final public ApiTask sendAuthenticatedRequest(final String signKeyAlias, final byte[] signingKey, final byte[] data2authenticate, final CryptoBase nextChunkDataSource, boolean useHashEngine) {
        ApiTask result = new ApiTask(3);
        if(signKeyAlias != null || signingKey != null) { // at least one should be provided
            try {
                PrivateKey privateKey = null;
                if(signKeyAlias != null) { // so alias is passed
                    try {
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        keyStore.load(null);
                        privateKey = (PrivateKey)keyStore.getKey(signKeyAlias, null);
                    } catch (Exception ex) { }
                    if (dumpKeyMaterial) {
                        if (privateKey != null)
                            HexUtils.toHex(privateKey.getEncoded());
                    }
                }   else { // signing key passed
                    KeyFactory kf = KeyFactory.getInstance("EC");
                    PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(signingKey);
                    if(dumpKeyMaterial) HexUtils.toHex(signingKey);
                    privateKey = kf.generatePrivate(encodedKeySpec);
                }
                if(privateKey != null) {
                    // With useHashEngine the code computes SHA-256 itself and NONEwithECDSA signs
                    // that digest; for a P-256 key such a signature verifies as SHA256withECDSA
                    // over the same concatenated chunks.
                    Signature signAlg = Signature.getInstance(useHashEngine ? "NONEwithECDSA" : "SHA256withECDSA");
                    signAlg.initSign(privateKey);
                    if(useHashEngine) {
                        try {
                            MessageDigest digest = MessageDigest.getInstance("SHA-256");
                            while (nextChunkDataSource.hasNextChunk()) {
                                byte[] nextChunk = nextChunkDataSource.readNextChunk();
                                // Null and empty chunks are skipped, so they do not change the
                                // digest.
                                if(nextChunk != null && nextChunk.length > 0) {
                                    if(dumpPayloadChunks) {
                                        if(nextChunk.length <= 1024)
                                            HexUtils.toHex(nextChunk);
                                    }
                                    digest.update(nextChunk);
                                }
                            }
                            byte[] dataDigest = digest.digest();
                            HexUtils.toHex(dataDigest);
                            signAlg.update(dataDigest);
                        } catch(NoSuchAlgorithmException ae) {
                            result.data = new CryptoError(ae, 42);
                            return result;
                        } catch(Exception e) {
                            result.data = new CryptoError(e, 50);
                            return result;
                        }

                    } else {
                        // chunked signing
                        while (nextChunkDataSource.hasNextChunk()) {
                            byte[] chunk = nextChunkDataSource.readNextChunk();
                            if (chunk != null && chunk.length > 0) {
                                if (dumpPayloadChunks) {
                                    if (chunk.length <= 1024)
                                        HexUtils.toHex(chunk);
                                }
                                signAlg.update(chunk);
                            }
                        }
                    }
                    // Reached in both modes; a null nextChunkDataSource throws when first used,
                    // which ends as code 49 here or as code 50 in the hashing branch.
                    byte[] signature = signAlg.sign();
                    if(signature != null && signature.length != 0) {
                        result.target = signature;
                    }   else {
                        result.data = new CryptoError(new IllegalStateException("Generated signature is null or empty"), 49);
                    }
                } else {
                    result.data = new CryptoError(39);
                }
            } catch (NoSuchAlgorithmException ae) {
                result.data = new CryptoError(ae, 42);
            } catch (Exception e) {
                result.data = new CryptoError(e, 49);
            }
        } else {
            result.data = new CryptoError(new IllegalArgumentException("Both key alias and key value are null"), 51);
        }
        return result;
    }

    /**
     * Accepts any list, including null, and always reports true.
     */
    @Override
    final public boolean validateTransactions(List list) {
        return true;
    }

    /**
     * Always reports true, with no state behind it.
     */
    @Override
    final public boolean isCancelled() {
        return true;
    }
}
