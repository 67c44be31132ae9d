/*
 * Maps a transaction id to a PcUser.
 */
package tech.brisavik.sdk.core;

public interface TransactionLookup {
    public PcUser findTransaction(String transactionId);
}
