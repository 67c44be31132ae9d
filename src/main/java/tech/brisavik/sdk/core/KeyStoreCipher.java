/*
 * Encrypts and decrypts byte arrays with an AES key held in the Android Keystore under a fixed
 * alias, using CBC without cipher padding and adding its own padding. Each call loads the keystore
 * and creates the key if the alias is missing. It then initializes the cipher field with that key
 * and an IV that is made once, saved as Base64 in shared preferences and cached in iv. encrypt and
 * decrypt hold HardwareCipher.lock for that whole sequence, because cipher, keyStore and iv are
 * instance fields shared between calls.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class KeyStoreCipher extends HardwareCipher {
    public static KeyStoreCipher instance;
    /**
     * Replaced by every isAvailable call and initialized by prepareCipher, so its state belongs to
     * whichever call holds the lock.
     */
    public Cipher cipher;
    public KeyGenerator keyGenerator;
    public KeyStore keyStore;
    /**
     * Null until getOrCreateIv fills it. After that, the same 16 bytes serve every encrypt and
     * decrypt.
     */
    public byte[] iv;

    @Override
    public byte[] decrypt(final byte[] input) {
        if (input == null) {
            return null;
        }

        byte[] retval;
        // Taken before isAvailable, because that call replaces the shared cipher. Each path below
        // releases the lock exactly once: through finally when the cipher was prepared, or through
        // the release after the if block otherwise.
        HardwareCipher.lock.acquireUninterruptibly();
        if (this.isAvailable()  && this.prepareCipher(2)) {
            try {
                final byte[] output = this.cipher.doFinal(input);
                // the last byte holds the padding length
                final int len = output.length - output[output.length - 1];
                // For 64 decrypted bytes ending in 20, len is 44. A last byte larger than the
                // length makes the array size negative, which is caught and returns null.
                final byte[] newData = new byte[len];
                System.arraycopy(output, 0, newData, 0, newData.length);
                retval = newData;
                return retval;
            } catch (Exception e) {
                retval = null;
                return retval;
            } finally {
                HardwareCipher.lock.release();
            }
        }
        HardwareCipher.lock.release();
        return null;
    }

    @Override
    public boolean isAvailable() {
        if (!this.loadKeyStore()) {
            return false;
        }

        try {
            // A fresh Cipher is created on every call, so prepareCipher must initialize it before
            // use.
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // An existing key is reused. Only a missing alias triggers generateKey.
            if (this.keyStore.containsAlias("PCSDKv56-KEY"))
                return true;

            if (this.generateKey()) {
                return true;
            }
        } catch (final Exception ignored) {}

        return false;
    }

    @Override
    public byte[] encrypt(final byte[] in) {
        if (in == null) {
            return null;
        }
        HardwareCipher.lock.acquireUninterruptibly();
        if (this.isAvailable() && this.prepareCipher(1)) {
            byte[] out;
            try {
                Cipher cipher = this.cipher;

                // pad to a multiple of 32 bytes, every pad byte holding the pad length
                final byte localByte = (byte) (in.length % 32);
                // With 10 input bytes, localByte is 10, so the buffer is 32 bytes holding 22 pad
                // bytes of value 22. With 32 input bytes, a whole extra block of value 32 is
                // added, so the last byte is always 1 to 32 and decrypt can strip it.
                byte[] extendedIn = new byte[in.length + (localByte != 0 ? 32 - localByte : 32)];

                // The fill runs before the copy, so only the bytes past the input keep the pad
                // value.
                Arrays.fill(extendedIn, (byte) (32 - (in.length % 32)));
                System.arraycopy(in, 0, extendedIn, 0, in.length);
                out = cipher.doFinal(extendedIn);
            }
            catch (final Exception ex) {
                out = null;
            }
            finally {
                HardwareCipher.lock.release();
            }
            return out;
        }
        HardwareCipher.lock.release();
        return null;
    }

    /**
     * Mode 1 is Cipher.ENCRYPT_MODE and 2 is DECRYPT_MODE. Any other mode returns false and leaves
     * the cipher uninitialized.
     */
    public boolean prepareCipher(final int mode) {
        try {
            // A failure to load the keystore or to initialize the cipher is caught and reported as
            // false, which makes encrypt and decrypt return null.
            this.keyStore.load(null);
            switch (mode) {
                case 1: {
                    this.initCipherWithKeyCopy(1);
                    return true;
                }

                case 2: {
                    this.initCipherWithKey(2);
                    return true;
                }

                default: {
                    return false;
                }
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gets the key by alias with no password and initializes the cipher with the stored IV. If the
     * entry is not a SecretKey, the same init is retried with the plain Key.
     */
    public void initCipherWithKey(final int opmode) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        try {
            final SecretKey secretKey = (SecretKey) this.keyStore.getKey("PCSDKv56-KEY", null);
            this.cipher.init(opmode, secretKey, new IvParameterSpec(this.getOrCreateIv()));
        } catch (final ClassCastException e) {
            this.cipher.init(opmode, this.keyStore.getKey("PCSDKv56-KEY", null), new IvParameterSpec(this.getOrCreateIv()));
        }
    }

    /**
     * Same steps as initCipherWithKey. prepareCipher uses this one for encryption and the other
     * for decryption.
     */
    public void initCipherWithKeyCopy(final int opmode) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {

        try {
            final SecretKey secretKey = (SecretKey) this.keyStore.getKey("PCSDKv56-KEY", null);
            this.cipher.init(opmode, secretKey, new IvParameterSpec(this.getOrCreateIv()));
        } catch (final ClassCastException e) {
            this.cipher.init(opmode, this.keyStore.getKey("PCSDKv56-KEY", null), new IvParameterSpec(this.getOrCreateIv()));
        }
    }

    /**
     * Builds a 256-bit AES key under the alias. Purposes 3 combines the encrypt and decrypt flags.
     * Turning off randomized encryption is required because encrypt supplies its own IV. Any
     * failure returns false.
     */
    public boolean generateKey() {
        boolean result = false;
        try {
            this.keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            final KeyGenParameterSpec.Builder blockModes = new KeyGenParameterSpec
                    .Builder("PCSDKv56-KEY", 3)
                    .setBlockModes("CBC");
            final KeyGenParameterSpec.Builder builder = blockModes
                    .setRandomizedEncryptionRequired(false)
                    .setKeySize(256)
                    .setEncryptionPaddings("NoPadding");
            this.keyGenerator.init(builder.build());
            this.keyGenerator.generateKey();
            result = true;
        } catch (Exception ignored) {
        }
        return result;
    }

    public byte[] getOrCreateIv() {
        // The stored IV is read or created only while iv is null. Later calls return the cached
        // array.
        final byte iv = (byte) (this.iv == null ?
                1 : 0);
        if (iv != 0) {
            try {
                final SharedPreferences prefs = PCSDK.getContext().getSharedPreferences("tech.brisavik.sdk.v5", Context.MODE_PRIVATE);
                final String stringIv = prefs.getString("pcsdk_iv", null);
                // The first use draws 16 random bytes, one AES block. commit writes them
                // synchronously, so later runs decrypt with the same IV.
                if (stringIv == null) {
                    this.iv = new byte[16];

                    SecureRandom random = new SecureRandom();
                    random.nextBytes(this.iv);
                    final SharedPreferences.Editor editor = prefs.edit().putString("pcsdk_iv", HexUtils.base64Encode(this.iv));
                    editor.commit();
                    if (PaymentCryptoCore.dumpKeyMaterial) {
                        HexUtils.toHex(this.iv);
                    }
                } else {
                    // Decoded with NO_WRAP to match HexUtils.base64Encode.
                    this.iv = Base64.decode(stringIv, Base64.NO_WRAP);
                }
            } catch (Exception e) {
            }
        }
        HexUtils.toHex(this.iv);
        return this.iv;
    }

    /**
     * Replaces the keyStore field on every call. A load failure leaves it unloaded and returns
     * false.
     */
    public boolean loadKeyStore() {
        boolean loaded = false;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            loaded = true;
        } catch (Exception e) {

        }
        return loaded;
    }
}
