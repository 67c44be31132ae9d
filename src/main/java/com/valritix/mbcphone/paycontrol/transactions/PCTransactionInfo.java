package com.valritix.mbcphone.paycontrol.transactions;

import com.valritix.mbcphone.paycontrol.PCKeyTransactionSource;

import tech.brisavik.sdk.core.F0_2;
import tech.brisavik.sdk.core.V_2;
import tech.brisavik.sdk.core.t0_2;

/**
 * Holds the key data and one transaction for a key source. It has no operation or loading state,
 * so those methods return null.
 */
public class PCTransactionInfo implements PCKeyTransactionSource {

    private String keyId;
    private String keyPassword;
    private F0_2 key;

    private t0_2 transaction;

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

    @Override
    public PCTransactionsLoadingState getLoadingState() {
        return null;
    }

    @Override
    public String getLoadingError() {
        return null;
    }

    public void setKey(F0_2 key) {
        this.key = key;
    }

    @Override
    public F0_2 getKey() {
        return key;
    }

    @Override
    public V_2 getOperation() {
        return null;
    }

    @Override
    public t0_2 getTransaction() {
       return transaction;
    }

    public void setTransaction(t0_2 transaction) {
        this.transaction = transaction;
    }

}
