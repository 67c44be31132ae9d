package tech.brisavik.sdk.core;

/**
 * Source of the data that a signature, HMAC or hash is computed over, read chunk by chunk until
 * hasNextChunk turns false.
 */
public abstract class CryptoBase {

	public abstract boolean hasNextChunk();

	/**
	 * Null or empty chunks are skipped by the readers.
	 */
	public abstract byte[] readNextChunk();
}
