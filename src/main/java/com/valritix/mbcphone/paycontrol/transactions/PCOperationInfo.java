/*
 * Holds a key id, a password and a PcUser key together with one PCOperation, and serves them
 * through PCKeyTransactionSource. Every value comes from the setters.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import com.valritix.mbcphone.paycontrol.PCKeyTransactionSource;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.Transaction;

public class PCOperationInfo implements PCKeyTransactionSource {

    private String keyId;
    private String keyPassword;
    private PcUser key;

    private PCOperation operation;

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
     * This source carries an operation rather than a load or a single transaction, so
     * getLoadingState, getLoadingError and getTransaction return null.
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
        return operation;
    }

    public void setOperation(PCOperation operation) {
        this.operation = operation;
    }

    @Override
    public Transaction getTransaction() {
        return null;
    }
}
