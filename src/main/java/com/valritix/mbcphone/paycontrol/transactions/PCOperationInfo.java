package com.valritix.mbcphone.paycontrol.transactions;

import com.valritix.mbcphone.paycontrol.PCKeyTransactionSource;

import tech.brisavik.sdk.core.F0_2;
import tech.brisavik.sdk.core.V_2;
import tech.brisavik.sdk.core.t0_2;

/**
 * Holds the key data and one whole operation for a key source. It never has a single transaction
 * or a loading state, so those methods return null.
 */
public class PCOperationInfo implements PCKeyTransactionSource {

    private String keyId;
    private String keyPassword;
    private F0_2 key;

    private V_2 operation;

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
        return operation;
    }

    public void setOperation(V_2 operation) {
        this.operation = operation;
    }

    @Override
    public t0_2 getTransaction() {
        return null;
    }
}
