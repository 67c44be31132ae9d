package tech.brisavik.sdk.core;

/**
 * Holds the processed payload and the time it was made, in milliseconds since the epoch.
 */
public final class EncryptedBlob {
    public final byte[] data;
    public long timestamp;

    public EncryptedBlob(byte[] bytes) {
        super();
        PaymentCryptoCore r1 = PaymentCryptoCore.getDefaultInstance();
        byte[] v = r1.dumpPayloadChunks(bytes);
        data = v;
        timestamp = System.currentTimeMillis();
    }
}
