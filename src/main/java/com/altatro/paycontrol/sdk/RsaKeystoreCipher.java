/*
 * Encrypts and decrypts byte arrays with a 2048-bit RSA key pair kept in the Android Keystore
 * under the alias "PayControlHWKey", through an RSA/ECB/PKCS1Padding cipher from the
 * AndroidOpenSSL provider. Each encrypt or decrypt call holds the inherited lock and first runs
 * isReady. isReady reloads the keystore, builds a new Cipher and generates the pair if the alias
 * is missing. initForMode then binds a key to the cipher. decrypt() encrypts with the
 * certificate's public key, and encrypt() decrypts with the private key, so output of decrypt() is
 * read back by encrypt(). Exceptions caught in these paths end as a null return.
 */
package com.altatro.paycontrol.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

@TargetApi(Build.VERSION_CODES.KITKAT)
class RsaKeystoreCipher extends CryptoProvider {

    private static final String TAG = "f";
    
    /**
     * Needed only by KeyPairGeneratorSpec.Builder when the key pair is generated.
     */
    private Context context;

    private Cipher cipher;
    private KeyStore keyStore;
    private KeyPairGenerator keyPairGenerator;

    public RsaKeystoreCipher(Context context) {
        this.context = context;
    }

    /**
     * Creates a public and private key and stores it using the Android Key Store, so that only
     * this application will be able to access the keys.
     *
     * @return true if generated successfully
     */
    private boolean generateKeyPair() {

        if (!initKeyPairGenerator()) {
            return false;
        }

        try {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The self-signed certificate is valid from now until 30 years after the call.
            end.add(Calendar.YEAR, 30);

            // The subject and serial number are fixed, so every generated pair gets a certificate
            // with the same subject name and serial 1.
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias("PayControlHWKey")
                    .setSubject(new X500Principal("CN=PayControl, O=Android Authority"))
                    .setSerialNumber(BigInteger.ONE).setStartDate(start.getTime())
                    .setEndDate(end.getTime()).setKeySize(2048).build();
            keyPairGenerator.initialize(spec);
            keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @SuppressLint("GetInstance")
    private boolean initCipher() {

        try {
            // A missing AndroidOpenSSL provider makes this return false, which fails isReady.
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            return true;

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | NoSuchProviderException e) {
            return false;
        }
    }

    private boolean ensureKeyExists() {
        try {
            if (!keyStore.containsAlias("PayControlHWKey")) {
                return generateKeyPair();
            } else {
                return true;
            }
        } catch (KeyStoreException e) {
            return false;
        }
    }

    private boolean initKeyPairGenerator() {
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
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
	public byte[] encrypt(byte[] clearText) {

        // Null input is returned as null without taking the lock.
        if (clearText ==null) return clearText;

        byte[] result = null;

        lock.acquireUninterruptibly();

        try {
            if (!isReady()) {
                return result;
            }

            // The private key is bound in DECRYPT_MODE for this method.
            if (!initForMode(Cipher.DECRYPT_MODE)) {
                return result;
            }

            // CipherInputStream runs the final cipher step once the source is exhausted. The
            // output is read one byte at a time into a boxed list and then copied into a byte
            // array of the same size.
            CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(clearText), cipher);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte)nextByte);
            }

            result = new byte[values.size()];
            for(int i = 0; i < result.length; i++) {
                result[i] = values.get(i);
            }

            // The stream is closed only on the success path; after an IOException, result stays
            // null.
            cipherInputStream.close();

        } catch (IOException e) {
        } finally {
            lock.release();
        }

        return result;
    }

    @Override
	public boolean isAvailable() {

        if (!loadKeyStore()) {
            return false;
        }
        
        try {
            // A true result means the key pair under the alias has been removed, so the next
            // isReady generates a new one.
            keyStore.deleteEntry("PayControlHWKey");
        } catch (KeyStoreException e) {
            return false;
        }
        
        return true;
    }
    
    @Override
	public boolean isReady() {
        // The order matters. loadKeyStore must set keyStore before ensureKeyExists reads it, and
        // the && chain stops at the first step that returns false.
        return loadKeyStore() && initCipher() && ensureKeyExists();
    }

    @Override
	public byte[] decrypt(byte[] cipherText) {

        if (cipherText == null) return cipherText;

        byte[] result = null;

        lock.acquireUninterruptibly();

        try {
            if (!isReady()) {
                return result;
            }

            // The public key is bound in ENCRYPT_MODE for this method.
            if (!initForMode(Cipher.ENCRYPT_MODE)) {
                return result;
            }

            // PKCS#1 v1.5 with a 2048-bit key holds at most 245 bytes per block (256 − 11).
            // Closing the CipherOutputStream completes the cipher, so toByteArray has to come
            // after close.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(byteArrayOutputStream, cipher);
            cipherOutputStream.write(cipherText);
            cipherOutputStream.close();
            result = byteArrayOutputStream.toByteArray();

        } catch (IOException e) {
        } finally {
            lock.release();
        }

        return result;
    }
    
    /**
     * The keystore is loaded again here, even though isReady has just loaded it.
     */
    private boolean initForMode(int mode) {

        try {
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

    private void initEncryptMode(int encryptionMode) throws Exception {

        // This cast sits outside the try. If the entry is not a private-key entry, the
        // ClassCastException reaches initForMode, which returns false.
        final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry("PayControlHWKey", null);

        try {
            // If the public key is not an RSAPublicKey, the fallback passes the certificate's key
            // as a plain PublicKey.
            RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
            cipher.init(encryptionMode, publicKey);
        } catch (ClassCastException e) {
            cipher.init(encryptionMode, privateKeyEntry.getCertificate().getPublicKey());
        }
    }

    private void initDecryptMode(int decryptionMode) throws Exception {

        final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry("PayControlHWKey", null);

        try {
            // If the private key is not an RSAPrivateKey, the fallback passes the same key as a
            // plain PrivateKey.
            RSAPrivateKey privateKey = (RSAPrivateKey) privateKeyEntry.getPrivateKey();
            cipher.init(decryptionMode, privateKey);
        } catch (ClassCastException e) {
            cipher.init(decryptionMode, privateKeyEntry.getPrivateKey());
        }
    }
}
