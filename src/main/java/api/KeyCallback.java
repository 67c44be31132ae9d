package api;

import app.rennetia.error.BaseError;

/**
 * Receives the public key of a newly generated key pair, or the error that stopped the generation.
 */
public interface KeyCallback {

    /**
     * @param publicKey закодированный открытый ключ
     */
    void onKeyReceived(byte[] publicKey);

    void onError(BaseError error);
}
