/*
 * One-shot chunk source: hasNextChunk is true only while a non-empty array is held, so an empty
 * key yields no chunk.
 */
package tech.brisavik.sdk.core;

public final class PlainKeyCipher extends CryptoBase {
    public byte[] key;

    public PlainKeyCipher(final byte[] key) {
        this.key = key;
    }

    @Override
    public boolean hasNextChunk() {
        return this.key != null && this.key.length > 0;
    }

    // hands the key out once
    @Override
    public byte[] readNextChunk() {
        byte[] next = this.key;
        this.key = null;
        return next;
    }
}
