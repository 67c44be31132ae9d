/*
 * Holds a key id, a password and a PcUser key together with one Transaction, and serves them
 * through PCKeyTransactionSource. Every value comes from the setters.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import com.valritix.mbcphone.paycontrol.PCKeyTransactionSource;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.Transaction;

public class PCTransactionInfo implements PCKeyTransactionSource {

    private String keyId;
    private String keyPassword;
    private PcUser key;

    private Transaction transaction;

    public void setKeyId(String id) {
        this.keyId = id;
    }

    @Override
    public String getKeyId() {
        return keyId;
    }

    public void setKeyPassword(String password) {
        this.keyPassword = password;
    }

    @Override
    public String getKeyPassword() {
        return keyPassword;
    }

    /**
     * This source carries a single transaction rather than a load or an operation, so
     * getLoadingState, getLoadingError and getOperation return null.
     */
    @Override
    public PCTransactionsLoadingState getLoadingState() {
        return null;
    }

    @Override
    public String getLoadingError() {
        return null;
    }

    public void setKey(PcUser key) {
        this.key = key;
    }

    @Override
    public PcUser getKey() {
        return key;
    }

    @Override
    public PCOperation getOperation() {
        return null;
    }

    @Override
    public Transaction getTransaction() {
       return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

}
