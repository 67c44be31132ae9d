/*
 * Imports a key for the user identified by systemId. It rejects duplicates, activates the key with
 * the password if needed and migrates fingerprint settings. It then reads the encrypted private
 * key from the key list in shared preferences and decrypts it with the hardware AES key from the
 * Android key store. It checks that key against a stored checksum, decrypts it again with a key
 * derived from the password and user id, and installs it. Every failure ends in
 * callback.handleDeleteError with a CryptoError, only full success calls callback.deleteKey, and
 * both are called directly on the thread running run.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.rennetia.error.CryptoError;
import com.valritix.mbcphone.paycontrol.keys.KeyDeleteHandler;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KeyImportTask implements Runnable {

    public final String systemId;
    public final KeyDeleteHandler callback;
    /**
     * Compared with the name of each existing key to detect duplicates, and passed to
     * KeyOperations.changePassword when the imported key is saved.
     */
    public final String userId;
    public final String password;
    /**
     * Stored alongside the private key in the key store entry. Its public key verifies the
     * imported private key and becomes the user's publicKey.
     */
    public final Certificate certificate;

    public KeyImportTask(String systemId, KeyDeleteHandler callback, String userId, String password, Certificate certificate) {
        this.systemId = systemId;
        this.callback = callback;
        this.userId = userId;
        this.password = password;
        this.certificate = certificate;
    }

    @Override
    public final void run() {
        Certificate certificate = this.certificate;
        // A null result from parseKey skips everything and ends with CryptoError(28) at the
        // bottom.
        PcUser pcUser = KeyOperations.parseKey(systemId);
        KeyDeleteHandler callback = this.callback;
        if (pcUser != null) {
            ArrayList keys = KeyOperations.getKeys();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                PcUser other = (PcUser) it.next();
                // A match on either user id or name rejects the import with CryptoError(8) before
                // anything is changed.
                if (other.userId.equals(pcUser.userId) || other.name.equals(userId)) {
                    callback.handleDeleteError(new CryptoError(8));
                    return;
                }
            }
            // Only a key that is not yet activated is activated here, and a nonzero result code
            // becomes the CryptoError code unchanged.
            if (!pcUser.isActivated()) {
                int activateKey = KeyOperations.activateKey(pcUser, password);
                if (activateKey != 0) {
                    callback.handleDeleteError(new CryptoError(activateKey));
                    return;
                }
            }
            Context context = PCSDK.getContext();
            boolean checksumValid = false;
            SharedPreferences sharedPreferences = context.getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                callback.handleDeleteError(new CryptoError(55));
                return;
            }
            // For a flagged key, isReady records whether another flagged key in the list is
            // already ready. If so, any needed settings change below is refused with
            // CryptoError(54).
            if (pcUser.hasFlagSet()) {
                boolean isReady = false;
                Iterator it3 = keys.iterator();
                while (it3.hasNext()) {
                    PcUser other = (PcUser) it3.next();
                    if (other.hasFlagSet() && other.ready) {
                        isReady = true;
                        break;
                    }
                }
                // Carry the fingerprint settings over from the legacy preferences
                int fingerprintVersion = sharedPreferences.getInt("fingerprint_version", 0);
                // Any version other than 3 is copied, together with fingerprint_random, into
                // StorageManager's preferences. A missing fingerprint_random fails with
                // CryptoError(55).
                if (fingerprintVersion != 3) {
                    if (isReady) {
                        callback.handleDeleteError(new CryptoError(54));
                        return;
                    }
                    PCSDK.getInstance().storageManager.getClass();
                    SharedPreferences.Editor editor = StorageManager.getPrefsEditor();
                    editor.putInt("fingerprint_version", fingerprintVersion);
                    editor.apply();
                    String fingerprintRandom = sharedPreferences.getString("fingerprint_random", null);
                    if (fingerprintRandom == null) {
                        callback.handleDeleteError(new CryptoError(55));
                        return;
                    }
                    PCSDK.getInstance().storageManager.getClass();
                    SharedPreferences.Editor editor2 = StorageManager.getPrefsEditor();
                    editor2.putString("fingerprint_random", fingerprintRandom);
                    editor2.apply();
                } else {
                    PCSDK.getInstance().storageManager.getClass();
                    // For version 3 only fingerprint_length in StorageManager's preferences is
                    // checked, and it is set to 8 when it differs.
                    if (StorageManager.getPrefs().getInt("fingerprint_length", 0) != 8) {
                        if (isReady) {
                            callback.handleDeleteError(new CryptoError(54));
                            return;
                        }
                        PCSDK.getInstance().storageManager.getClass();
                        SharedPreferences.Editor editor = StorageManager.getPrefsEditor();
                        editor.putInt("fingerprint_length", 8);
                        editor.apply();
                    }
                }
                // Set only once the migration succeeded or was not needed.
                pcUser.ready = true;
            }
            // The key list is a JSON array of objects with user_id, hex private_key and
            // public_key, and a Base64 key_checksum_private_key. An absent list parses as empty.
            String string = sharedPreferences.getString("PayControlKeysList", "[]");
            byte[] encryptedKey;
            String checksum;
            try {
                JSONArray jSONArray = new JSONArray(string);
                int i3 = 0;
                byte[] storedPublicKey;
                while (true) {
                    if (i3 >= jSONArray.length()) {
                        encryptedKey = null;
                        storedPublicKey = null;
                        checksum = null;
                        break;
                    }
                    JSONObject jSONObject = jSONArray.getJSONObject(i3);
                    String string2 = jSONObject.getString("user_id");
                    // The first entry whose user_id matches wins. The checksum is converted from
                    // Base64 to hex so it can later be compared with toHex output.
                    if (pcUser.userId.equals(string2)) {
                        encryptedKey = HexUtils.fromHex(jSONObject.getString("private_key"));
                        storedPublicKey = HexUtils.fromHex(jSONObject.getString("public_key"));
                        checksum = HexUtils.toHex(Base64.decode(jSONObject.getString("key_checksum_private_key"), Base64.NO_WRAP));
                        break;
                    }
                    i3++;
                }
                // No matching entry, or any JSON or decoding exception, ends with CryptoError(55).
                if (encryptedKey == null || storedPublicKey == null || checksum == null) {
                    callback.handleDeleteError(new CryptoError(55));
                    return;
                }
            } catch (Exception e3) {
                callback.handleDeleteError(new CryptoError(55));
                return;
            }
            AndroidKeyStoreCipher androidKeyStoreCipher = AndroidKeyStoreCipher.instance;
            byte[] privateKeyData = null;
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                // The hardware key decrypts the stored bytes with AES in ECB mode without padding,
                // and the result then goes through PaymentCryptoCore.trimTrailingPadding.
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                try {
                    cipher.init(Cipher.DECRYPT_MODE, (SecretKey) keyStore.getKey("PayControlHWKey", null));
                } catch (ClassCastException e4) {
                    cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey("PayControlHWKey", null));
                }
                privateKeyData = PaymentCryptoCore.trimTrailingPadding(cipher.doFinal(encryptedKey));
            } catch (Exception e5) {
                // the key stays undecrypted and the import fails below
            }
            if (privateKeyData != null) {
                KeyStoreCrypto sharedInstanceCrypto = KeyStoreCrypto.getInstance();
                sharedInstanceCrypto.getClass();
                // An empty stored checksum skips verification. Otherwise wrapSessionKey on the
                // decrypted data must give bytes whose hex equals the checksum, ignoring case. An
                // error from wrapSessionKey is only logged, and the import then fails with
                // CryptoError(16).
                if (checksum.isEmpty()) {
                    checksumValid = true;
                } else {
                    ApiTask result2 = sharedInstanceCrypto.wrapSessionKey(privateKeyData);
                    CryptoError data = (CryptoError) result2.data;
                    if (data != null) {
                        data.log();
                    } else {
                        checksumValid = checksum.equalsIgnoreCase(HexUtils.toHex((byte[]) result2.target));
                    }
                }
                // A key is derived from the UTF-8 password and the user id bytes and then decrypts
                // the private key data. An error from either step is logged and returned to the
                // callback.
                if (checksumValid) {
                    ApiTask apiTask = KeyStoreCrypto.getInstance().processKeyedPair(password.getBytes(StandardCharsets.UTF_8), pcUser.userId.getBytes());
                    if ((SecretKey) apiTask.target == null) {
                        ((CryptoError) apiTask.data).log();
                        callback.handleDeleteError((CryptoError) apiTask.data);
                        return;
                    }
                    ApiTask apiTask2 = KeyStoreCrypto.getInstance().decryptAuthenticated((SecretKey) apiTask.target, privateKeyData, null, null);
                    if ((CryptoError) apiTask2.data != null) {
                        ((CryptoError) apiTask2.data).log();
                        callback.handleDeleteError((CryptoError) apiTask2.data);
                        return;
                    }
                    KeyStoreCrypto sharedInstanceCrypto4 = KeyStoreCrypto.getInstance();
                    byte[] keyData = (byte[]) apiTask2.target;
                    sharedInstanceCrypto4.getClass();
                    // A random UUID joined with the current time gives each imported entry its own
                    // alias in the key store.
                    String alias = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
                    byte[] softwareKey;
                    try {
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        keyStore.load(null);
                        // The decrypted bytes are read as a PKCS#8 EC private key and stored with
                        // the certificate. If the signature check against the certificate's public
                        // key fails, checkInputError is called on the alias and the exception
                        // sends control to the fallback below.
                        PrivateKey generatePrivate = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(keyData));
                        keyStore.setEntry(alias, new KeyStore.PrivateKeyEntry(generatePrivate, new Certificate[]{certificate}), null);
                        if (!KeyStoreCrypto.verifySignature((PrivateKey) keyStore.getKey(alias, null), certificate.getPublicKey())) {
                            sharedInstanceCrypto4.checkInputError(alias);
                            throw new Exception("Imported key pair is invalid, trying to use default programmatic provider instead");
                        }
                        // keyData is reused to hold the encoded public key, and a null softwareKey
                        // marks the key-store path.
                        keyData = certificate.getPublicKey().getEncoded();
                        softwareKey = null;
                    } catch (Exception e6) {
                        // fall back to keeping the private key outside the key store
                        byte[] publicKey = certificate.getPublicKey().getEncoded();
                        alias = null;
                        softwareKey = keyData;
                        keyData = publicKey;
                    }
                    // The key-store path keeps signAlias and clears signatureKey. The fallback
                    // clears signAlias and hands the raw key to updatePrivateKey, whose error also
                    // ends the import.
                    pcUser.keyPairStored = true;
                    pcUser.publicKey = keyData;
                    if (softwareKey != null) {
                        pcUser.signAlias = null;
                        CryptoError error2 = pcUser.updatePrivateKey(softwareKey);
                        if (error2 != null) {
                            error2.log();
                            callback.handleDeleteError(error2);
                            return;
                        }
                    } else {
                        pcUser.signAlias = alias;
                        pcUser.signatureKey = null;
                    }
                    // A nonzero save result clears the in-memory key fields and passes any alias
                    // to checkInputError, logging its error. It then reports the code as a
                    // CryptoError.
                    int saveResult = KeyOperations.changePassword(pcUser, userId, password);
                    if (saveResult != 0) {
                        pcUser.signatureKey = null;
                        pcUser.publicKey = null;
                        if (pcUser.signAlias != null) {
                            CryptoError deleteError = KeyStoreCrypto.getInstance().checkInputError(pcUser.signAlias);
                            if (deleteError != null) {
                                deleteError.log();
                            }
                        }
                        callback.handleDeleteError(new CryptoError(saveResult));
                        return;
                    }
                    callback.deleteKey();
                    return;
                }
            }
            // Reached when the hardware decryption failed or the checksum did not match.
            callback.handleDeleteError(new CryptoError(16));
            return;
        }
        callback.handleDeleteError(new CryptoError(28));
    }
}
