/*
 * Encrypts and decrypts byte arrays with a 256-bit AES key kept in the Android Keystore under the
 * alias "PayControlHWKey", using ECB mode with no padding. Each public encrypt or decrypt call
 * holds the inherited lock and first runs isReady. isReady reloads the keystore, builds a new
 * Cipher and creates the key if the alias is missing. initForMode then reloads the keystore again
 * and binds the key to the cipher. decrypt() pads its input to 32 bytes and runs the cipher in
 * ENCRYPT_MODE, while encrypt() runs DECRYPT_MODE and passes the result to
 * ByteUtils.removePadding. Exceptions caught in these paths end as a null return.
 */
package com.altatro.paycontrol.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@TargetApi(Build.VERSION_CODES.M)
class AesKeystoreCipher extends CryptoProvider {

    private static final String TAG = "d";
    
    /**
     * isReady replaces the cipher and keystore on every call, and encrypt and decrypt use them
     * only while holding the lock.
     */
    private Cipher cipher;
    
    private KeyStore keyStore;
    
    private KeyGenerator keyGenerator;

    public AesKeystoreCipher() {}

    /**
     * Creates a secret key and stores it using the Android Key Store, so that only
     * this application will be able to access the key.
     *
     * @return true if generated successfully
     */
    private boolean generateKey() {

        // Key generation needs a fresh AndroidKeyStore AES generator, so a missing provider stops
        // here with false.
        if (!initKeyGenerator()) {
            return false;
        }

        try {
            // The keystore enforces the block mode and padding fixed in this spec, so they must
            // stay in step with the "AES/ECB/NoPadding" transformation in initCipher, or
            // cipher.init is rejected. Randomized encryption is turned off because ECB takes no
            // IV, and the keystore otherwise refuses ECB encryption with this key.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    "PayControlHWKey",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setRandomizedEncryptionRequired(false)
                    .setKeySize(256)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE);

            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            // Any failure leaves no key under the alias, so ensureKeyExists reports false and
            // isReady fails.
            return false;
        }

        return true;
    }

    @SuppressLint("GetInstance")
    private boolean initCipher() {

        try {
            // The transformation resolves to "AES/ECB/NoPadding", which only accepts input whose
            // length is a multiple of the 16-byte AES block.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_ECB + "/" + KeyProperties.ENCRYPTION_PADDING_NONE);
            return true;

        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            return false;
        }
    }

    private boolean ensureKeyExists() {
        try {
            // The key is generated only when the alias is absent; later calls reuse it until
            // isAvailable deletes it.
            if (!keyStore.containsAlias("PayControlHWKey")) {
                return generateKey();
            } else {
                return true;
            }
        } catch (KeyStoreException e) {
            return false;
        }
    }

    private boolean initKeyGenerator() {
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            return true;
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            return false;
        }
    }

    private boolean loadKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore takes no stream or password; load(null) is what initialises it.
            keyStore.load(null);
            return true;
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            return false;
        }
    }

    @Override
    public byte[] encrypt(byte[] input) {
        // Null input is returned as null without taking the lock.
        if (input ==null) return input;
        
        byte[] cipherText = null;

        lock.acquireUninterruptibly();

        try {

            if (!isReady()) {
                return cipherText;
            }

            // The cipher is bound in DECRYPT_MODE for this method.
            if (!initForMode(Cipher.DECRYPT_MODE)) {
                return cipherText;
            }

            cipherText = cipher.doFinal(input);
            // Handled block-size or padding errors leave cipherText null, and the lock is still
            // released in finally.
            cipherText = ByteUtils.removePadding(cipherText);

        } catch (IllegalBlockSizeException | BadPaddingException e) {
        } finally {
            lock.release();
        }

        return cipherText;
    }

    /**
     * Pads the input to a multiple of 32 bytes and runs it through the cipher
     * in encrypt mode.
     */
    @Override
    public byte[] decrypt(byte[] input) {

        if (input ==null) return input;
        
        byte[] clearText = null;

        lock.acquireUninterruptibly();

        try {

            if (!isReady()) {
                return clearText;
            }

            if (!initForMode(Cipher.ENCRYPT_MODE)) {
                return clearText;
            }

            // Input is extended to the next multiple of 32, which is also a multiple of the
            // 16-byte AES block. For example, 40 bytes become 64, with the trailing 24 bytes set
            // to 11. A length already on a multiple, including 0, is left unchanged.
            int blockSize = 32;
            byte padByte = 11;
            int len = input.length;
            while ((len % blockSize) != 0) {
            	len++;
            }
            byte[] paddedInput = new byte[len];
            Arrays.fill(paddedInput, padByte);
            System.arraycopy(input, 0, paddedInput, 0, input.length);

            clearText = cipher.doFinal(paddedInput);

        } catch (IllegalBlockSizeException | BadPaddingException e) {
        } finally {
            lock.release();
        }

        return clearText;
    }

    private boolean initForMode(int mode) {

        try {
            // The keystore is loaded again here, even though isReady has just loaded it.
            keyStore.load(null);
            switch (mode) {

                case Cipher.ENCRYPT_MODE:
                    initEncryptMode(mode);
                    break;

                case Cipher.DECRYPT_MODE:
                    initDecryptMode(mode);
                    break;

                default:
                    return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private void initEncryptMode(int encryptMode) throws Exception {

        try {
            // If the entry is not a SecretKey, the fallback passes the same key to cipher.init as
            // a plain Key.
            SecretKey key = (SecretKey) keyStore.getKey("PayControlHWKey", null);
            cipher.init(encryptMode, key);
        } catch (ClassCastException e) {
            cipher.init(encryptMode, keyStore.getKey("PayControlHWKey", null));
        }
    }

    @Override
	public boolean isAvailable() {

        if (!loadKeyStore()) {
            return false;
        }

        try {
            // A true result means the key under the alias has been removed, so the next isReady
            // generates a new one.
            keyStore.deleteEntry("PayControlHWKey");
            return true;
        } catch (KeyStoreException e) {
            return false;
        }
    }
    
    @Override
	public boolean isReady() {
        // The order matters. loadKeyStore must set keyStore before ensureKeyExists reads it, and
        // the && chain stops at the first step that returns false.
        return loadKeyStore() && initCipher() && ensureKeyExists();
    }

    private void initDecryptMode(int decryptMode) throws Exception {

        try {
            SecretKey key = (SecretKey) keyStore.getKey("PayControlHWKey", null);
            cipher.init(decryptMode, key);
        } catch (ClassCastException e) {
            cipher.init(decryptMode, keyStore.getKey("PayControlHWKey", null));
        }
    }
}
