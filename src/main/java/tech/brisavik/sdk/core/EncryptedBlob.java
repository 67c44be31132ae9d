/*
 * Holds bytes encrypted with PaymentCryptoCore's default HardwareCipher, together with the
 * creation time in milliseconds.
 */
package tech.brisavik.sdk.core;

public final class EncryptedBlob {
    public final byte[] data;
    public long timestamp;

    public EncryptedBlob(byte[] bytes) {
        super();
        HardwareCipher r1 = PaymentCryptoCore.getDefaultInstance();
        byte[] v = r1.encrypt(bytes);
        data = v;
        timestamp = System.currentTimeMillis();
    }
}
