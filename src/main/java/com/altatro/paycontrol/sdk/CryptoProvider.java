package com.altatro.paycontrol.sdk;

import java.util.concurrent.Semaphore;

/**
 * Abstract crypto provider used by the library.
 */
public abstract class CryptoProvider {

    /** Shared fair lock for crypto operations. */
    protected static Semaphore lock = new Semaphore(1, true);

    /**
     * @return true if crypto is currently available.
     */
    public abstract boolean isAvailable();

    /**
     * @return true if the provider is ready to be used.
     */
    public abstract boolean isReady();

    /**
     * Encrypts data.
     *
     * @param data data to encrypt.
     *
     * @return encrypted data.
     */
    public abstract byte[] encrypt(byte[] data);

    /**
     * Decrypts data.
     *
     * @param data data to decrypt.
     *
     * @return decrypted data.
     */
    public abstract byte[] decrypt(byte[] data);
}
