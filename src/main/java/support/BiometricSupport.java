package support;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.View;

import androidx.biometric.BiometricManager;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Biometric checks and the keys that bind a secret to a fingerprint. A key lives in the Android
 * key store under its name and can be used only after the user confirms with a biometric; it stops
 * working when the enrolled fingerprints change, and is then deleted. Also holds the small view and
 * bundle helpers its callers share.
 */
public abstract class BiometricSupport {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    /**
     * The device has biometric hardware, whether or not anything is enrolled.
     */
    public static boolean isHardwareAvailable(Context context) {
        int result = BiometricManager.from(context).canAuthenticate();
        return result == BiometricManager.BIOMETRIC_SUCCESS || result == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    }

    /**
     * A biometric can be checked now: the hardware works and a fingerprint is enrolled.
     */
    public static boolean isFingerprintAvailable(Context context) {
        return BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Keys bound to a fingerprint can be made on this device.
     */
    public static boolean isFingerprintKeySupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFingerprintAvailable(context);
    }

    private static KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        return keyStore;
    }

    /**
     * Makes the key when it is missing; false when it cannot be made.
     */
    public static boolean prepareKey(String keyName) {
        try {
            KeyStore keyStore = loadKeyStore();
            if (keyStore.containsAlias(keyName)) {
                return true;
            }
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    // a given IV makes the same password of a key each time
                    .setRandomizedEncryptionRequired(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(true);
            }
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The key is there to be used; a missing key is made first.
     */
    public static boolean hasKey(String keyName) {
        return prepareKey(keyName);
    }

    /**
     * The key can start a cipher now. A key spoilt by a change of the enrolled fingerprints is
     * deleted and made again.
     */
    public static boolean isKeyValid(String keyName) {
        if (createCipher(keyName, null) != null) {
            return true;
        }
        deleteKey(keyName);
        return prepareKey(keyName) && createCipher(keyName, null) != null;
    }

    private static void deleteKey(String keyName) {
        try {
            loadKeyStore().deleteEntry(keyName);
        } catch (Exception ignored) {
        }
    }

    /**
     * A cipher of the key for encrypting, with a new IV when none is given and with the given one
     * otherwise (the same text then gives the same result); null when the key is missing or
     * spoilt, and a spoilt key is deleted.
     */
    public static Cipher createCipher(String keyName, byte[] iv) {
        try {
            KeyStore keyStore = loadKeyStore();
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            if (key == null) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            if (iv == null) {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            }
            return cipher;
        } catch (KeyPermanentlyInvalidatedException e) {
            deleteKey(keyName);
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setVisibilityOf(int visibility, View view) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Copies the values of one bundle into another; a missing bundle on either side copies
     * nothing.
     */
    public static void copyBundle(Bundle from, Bundle to) {
        if (from != null && to != null) {
            to.putAll(from);
        }
    }

    public static void putParcelable(Bundle bundle, String key, Parcelable value) {
        bundle.putParcelable(key, value);
    }

    /**
     * See {@link #createCipher(String, byte[])}.
     */
    public static Cipher initCipher(String keyName, byte[] iv) {
        return createCipher(keyName, iv);
    }

    /**
     * See {@link #createCipher(String, byte[])}.
     */
    public static Cipher getCipher(String keyName, byte[] iv) {
        return createCipher(keyName, iv);
    }
}
