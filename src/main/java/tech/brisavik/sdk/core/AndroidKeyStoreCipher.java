package tech.brisavik.sdk.core;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Аппаратное шифрование на базе Android KeyStore.
 */
public final class AndroidKeyStoreCipher extends HardwareCipher {

    /**
     * Ссылка на экземпляр объекта.
     */
    public static AndroidKeyStoreCipher instance;

    /**
     * Хендл шифровальщика Android KeyStore.
     */
    public Cipher cipher;

    /**
     * Хранилище ключей Android KeyStore.
     */
    public KeyStore keyStore;

    /**
     * Объект-генератор аппаратного ключа Android KeyStore.
     */
    public KeyGenerator keyGenerator;

    /**
     * Дешифрует переданные данные аппаратным ключом.
     *
     * @param data Данные для дешифрации.
     * @return Дешифрованные данные без набивки, если всё прошло успешно, иначе - null.
     */
    @Override
    public byte[] decrypt(byte[] data) {

        byte[] result = null;
        // A null input returns null without taking the lock.
        if (data == null)
            return null;

        // The shared fair semaphore serialises all use of the hardware key; release in finally
        // frees it even on failure.
        lock.acquireUninterruptibly();
        try {
            if (this.isAvailable() && this.initCipher(Cipher.DECRYPT_MODE)) {
                // NoPadding decryption returns the padded block, so the filler added by encrypt is
                // trimmed here.
                result = CryptoBase.trimTrailingPadding(this.cipher.doFinal(data));
            }
        } catch (Exception ignore){
        } finally {
            lock.release();
        }

        return result;
    }

    /**
     * Загружает хранилище ключей, создаёт шифровальщик и при отсутствии ключа генерирует его.
     *
     * @return Доступность устройства с аппаратным шифрованием
     */
    @Override
    public boolean isAvailable() {

        boolean loaded = false;
        try {
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Any load failure makes the key unavailable, and encrypt and decrypt then return
            // null.
            this.keyStore.load(null);
            loaded = true;
        } catch (Exception ignore){
        }

        if (loaded) {
            try {
                this.cipher = Cipher.getInstance("AES/ECB/NoPadding");

                // If the alias is missing, the key is created on first use, so this check can have
                // the side effect of generating it.
                return this.keyStore.containsAlias("PCSDKHWKey") || this.createKey();
            } catch (Exception ignore){
            }
        }

        return false;
    }

    /**
     * Шифрует переданные данные аппаратным ключом.
     *
     * @param data Данные для шифрования.
     * @return Зашифрованные данные с набивкой, если всё прошло успешно, иначе - null.
     */
    @Override
    public byte[] encrypt(byte[] data) {

        byte[] result = null;

        if (data == null)
            return null;

        lock.acquireUninterruptibly();
        try {
            if (this.isAvailable() && this.initCipher(Cipher.ENCRYPT_MODE)) {

                // Example: 40 bytes gives a remainder of 8, so 24 bytes of filler are added for 64
                // bytes in total; 32 bytes get no filler.
                int padding = data.length % 32;
                padding = padding == 0 ? padding : 32 - padding;
                int totalLength = data.length + padding;

                // Набивка до кратности 32 байтам заполняется значением 11
                byte[] paddedData = new byte[totalLength];
                Arrays.fill(paddedData, (byte) 11);

                System.arraycopy(data, 0, paddedData, 0, data.length);
                // NoPadding requires whole AES blocks; the multiple of 32 also keeps the input a
                // multiple of the 16-byte block size.
                result = this.cipher.doFinal(paddedData);
            }
        } catch (Exception ignore) {
        } finally {
            lock.release();
        }

        return result;
    }

    /**
     * Инициализирует шифровальщик ключом, находящимся во внутреннем хранилище.
     *
     * @param opmode Режим работы шифровальщика: Cipher.ENCRYPT_MODE или Cipher.DECRYPT_MODE.
     * @return true, если всё прошло успешно.
     */
    public final boolean initCipher(int opmode) {

        try {
            this.keyStore.load(null);

            switch (opmode) {

                case Cipher.ENCRYPT_MODE:

                    try {
                        // The cast failing falls back to init with the plain Key; the code is the
                        // same for both modes, and only opmode differs.
                        this.cipher.init(opmode, (SecretKey)this.keyStore.getKey("PCSDKHWKey", null));
                    } catch (ClassCastException ignore) {
                        this.cipher.init(opmode, this.keyStore.getKey("PCSDKHWKey", null));
                    }

                    break;

                case Cipher.DECRYPT_MODE:

                    try {
                        this.cipher.init(opmode, (SecretKey)this.keyStore.getKey("PCSDKHWKey", null));
                    } catch (ClassCastException ignore) {
                        this.cipher.init(opmode, this.keyStore.getKey("PCSDKHWKey", null));
                    }

                    break;

                // Any mode other than encrypt or decrypt is refused without touching the cipher.
                default: return false;
            }

            return true;
        } catch (Exception ignore) {
        }

        return false;
    }

    /**
     * Создает в Android KeyStore ключ, который может использоваться как для шифрования, так и для дешифрования.
     *
     * @return true, если всё прошло успешно, иначе false
     */
    public final boolean createKey() {

        try {
            this.keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // The ECB mode, no padding and no required randomisation set here must match the
            // "AES/ECB/NoPadding" cipher used in isAvailable.
            KeyGenParameterSpec.Builder ksBuilder = new KeyGenParameterSpec.Builder("PCSDKHWKey",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setRandomizedEncryptionRequired(false)
                    .setKeySize(256)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE);

            this.keyGenerator.init(ksBuilder.build());
            this.keyGenerator.generateKey();

            return true;
        } catch (Exception ignore) {
        }

        return false;
    }
}
