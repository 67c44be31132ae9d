/*
 * Replaces the keyed AES operations of KeyStoreCrypto with AES/CBC/PKCS5Padding under a
 * caller-supplied IV, keeping the same ApiTask contract: success puts the result bytes in target,
 * and failure puts a CryptoError in data. Encryption returns only the ciphertext and writes an
 * HMAC-SHA256 of the plaintext into a 32-byte buffer owned by the caller; the HMAC is keyed with
 * the same AES key. decryptAuthenticated recomputes that HMAC and compares it with the stored one,
 * while decryptWithKey decrypts with no HMAC check. Missing arguments map to code 51 and an
 * unknown algorithm to 42; other failures map to 46 for encryption or 47 for decryption.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class CbcCrypto extends KeyStoreCrypto {

    public static CbcCrypto instance;

    @Override
    public final ApiTask encryptAuthenticated(final SecretKey encryptionKey, final byte[] data2encrypt, final byte[] buffer, final byte[] buffer2) {
        ApiTask res = new ApiTask(3);
        try {
            // Checked before the IV, so when both are bad the error reports the HMAC buffer;
            // exactly 32 bytes are needed because the whole HMAC-SHA256 output is copied into it.
            if(buffer2 != null && buffer2.length == 32) {
                if (buffer != null && buffer.length != 0) {
                    // Only null and empty IVs are rejected here; an IV that is not 16 bytes makes
                    // cipher.init throw, which lands in the generic catch as code 46.
                    byte[] iv = buffer;
                    if (dumpKeyMaterial) {
                        HexUtils.toHex(encryptionKey.getEncoded());
                        HexUtils.toHex(data2encrypt);
                    }
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, encryptionKey, new IvParameterSpec(iv));
                    byte[] encryptedKey = cipher.doFinal(data2encrypt);
                    if (encryptedKey != null) {
                        Mac macObject = Mac.getInstance("HmacSHA256");
                        macObject.init(encryptionKey);

                        // The MAC covers the plaintext, not the ciphertext, so
                        // decryptAuthenticated must decrypt first and then recompute it over the
                        // recovered bytes.
                        byte[] hmacToSavePushChain = macObject.doFinal(data2encrypt);

                        if (hmacToSavePushChain != null) {

                            if (dumpKeyMaterial) HexUtils.toHex(hmacToSavePushChain);

                            // The caller's buffer2 is overwritten in place, and only the
                            // ciphertext goes back through res.target.
                            System.arraycopy(hmacToSavePushChain, 0, buffer2, 0, 32);
                            res.target = encryptedKey;

                        } else {
                            res.data = new CryptoError(new IllegalStateException("Calculated HMAC to be saved is null"), 46);
                        }
                    } else {
                        res.data = new CryptoError(new IllegalStateException("Encrypted key is null"), 46);
                    }
                } else {
                    res.data = new CryptoError(new IllegalArgumentException("IV for key encryption is null"), 51);
                }
            } else {
                res.data = new CryptoError(new IllegalArgumentException("HMAC buffer's length for key encryption is not 32 bytes"), 51);
            }
        } catch (NoSuchAlgorithmException ae) {
            res.data = new CryptoError(ae, 42);
        } catch (Exception e) {
            res.data = new CryptoError(e, 46);
        }
        return res;
    }

    @Override
    public final ApiTask decryptWithKey(final SecretKey key2decrypt, final byte[] data2decrypt, final byte[] bobData) {
        ApiTask res = new ApiTask(3);
        try {
            if(bobData != null && bobData.length != 0) {
                byte[] iv = bobData;
                if(dumpKeyMaterial) HexUtils.toHex(key2decrypt.getEncoded());
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key2decrypt, new IvParameterSpec(iv));
                byte[] decrypted = cipher.doFinal(data2decrypt);
                if (decrypted != null) {
                    res.target = decrypted;
                } else {
                    res.data = new CryptoError(new IllegalStateException("Decrypted data is null"), 47);
                }
            } else {
                res.data = new CryptoError(new IllegalArgumentException("IV for data decryption is null"), 51);
            }
        } catch (NoSuchAlgorithmException ae) {
            res.data = new CryptoError(ae, 42);
        } catch (BadPaddingException bpe) { //잘못된 길이의 패딩
            res.data = new CryptoError(5);
        } catch (Exception e) {
            res.data = new CryptoError(e, 47);
        }
        return res;
    }

    @Override
    public final ApiTask decryptAuthenticated(final SecretKey key2decrypt, final byte[] data2decrypt, final byte[] buffer, final byte[] decrypted_hmac_bytes) {
        ApiTask res = new ApiTask(3);
        try {
            // Only a null or empty stored HMAC is rejected here; its length is not checked, so a
            // wrong-length value reaches the comparison below.
            if(decrypted_hmac_bytes != null && decrypted_hmac_bytes.length != 0) {
                if(buffer != null && buffer.length != 0) {

                    byte[] iv = buffer;
                    if(dumpKeyMaterial) HexUtils.toHex(key2decrypt.getEncoded());
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, key2decrypt, new IvParameterSpec(iv));
                    byte[] alice_key = cipher.doFinal(data2decrypt);
                    if(alice_key != null) {
                        if(dumpKeyMaterial) HexUtils.toHex(alice_key);

                        Mac macObject = Mac.getInstance("HmacSHA256");
                        macObject.init(key2decrypt);
                        byte[] calculated_decrypted_hmac_bytes = macObject.doFinal(alice_key);
                        if(calculated_decrypted_hmac_bytes != null) {

                            if(dumpKeyMaterial) {
                                HexUtils.toHex(decrypted_hmac_bytes);
                                HexUtils.toHex(calculated_decrypted_hmac_bytes);
                            }

                            // Any byte or length difference from the recomputed 32-byte HMAC gives
                            // CryptoError(5) and leaves target unset, so the decrypted bytes are
                            // never handed out.
                            if (MessageDigest.isEqual(decrypted_hmac_bytes, calculated_decrypted_hmac_bytes)) {
                                res.target = alice_key;
                            } else {
                                res.data = new CryptoError(5);
                            }
                        } else {
                            res.data = new CryptoError(new IllegalStateException("Calculated HMAC of decrypted key is null"), 47);
                        }
                    } else {
                        res.data = new CryptoError(new IllegalStateException("Decrypted key is null"), 47);
                    }
                } else {
                    res.data = new CryptoError(new IllegalArgumentException("IV for key decryption is null"), 51);
                }
            } else {
                res.data = new CryptoError(new IllegalArgumentException("HMAC for key decryption is null"), 51);
            }
        } catch (NoSuchAlgorithmException ae) {
            res.data = new CryptoError(ae, 42);
        } catch (BadPaddingException bpe) { // 복호화 과정에서 잘못된 길이의 패딩
            res.data = new CryptoError(5);
        } catch (Exception e) {
            res.data = new CryptoError(e, 47);
        }
        return res;
    }
}
