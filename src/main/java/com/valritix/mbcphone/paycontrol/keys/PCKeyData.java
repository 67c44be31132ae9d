/*
 * Holds one key's id together with an SDK key object of generic type, its password, record id and
 * protection type, so the key can be passed around as a PCKeyTransactionSource and serialized.
 * Only keyId is fixed at construction; the other fields are filled later through setters. The
 * operation, transaction, loading-state and loading-error accessors of the source interface all
 * return null.
 */
package com.valritix.mbcphone.paycontrol.keys;

import com.valritix.mbcphone.paycontrol.PCKeyTransactionSource;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionsLoadingState;
import com.altatro.paycontrol.sdk.PCKey;

import java.io.Serializable;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.Transaction;

/**
 * Serializing an instance works only if the held key and protection type are serializable
 * themselves, because implementing Serializable puts no bound on T.
 */
public class PCKeyData<T> implements PCKeyTransactionSource, Serializable {

    private final String keyId;
    /**
     * Generic so it can hold either SDK's key type; isSdk4Key and isNewSdkKey tell them apart with
     * instanceof, and both are false while the key is still null.
     */
    private T key;
    private String keyPassword;
    private String recordId;
    private KeyProtectionType keyProtectionType;

    public PCKeyData(String keyId) {
        this.keyId = keyId;
    }

    @Override
    public PCOperation getOperation() {
        return null;
    }

    @Override
    public Transaction getTransaction() {
        return null;
    }

    @Override
    public PCTransactionsLoadingState getLoadingState() {
        return null;
    }

    @Override
    public String getLoadingError() {
        return null;
    }

    public boolean isNewSdkKey() {
        return key instanceof PcUser;
    }

    public boolean isSdk4Key() {
        return key instanceof PCKey;
    }

    @Override
    public T getKey() {
        return key;
    }

    @Override
    public String getKeyId() {
        return keyId;
    }

    public String getKeyName() {
        // Yields null when the key is unset or is neither a PCKey nor an PcUser, so callers must
        // handle a missing name.
        return isSdk4Key() ? ((PCKey) key).getKeyName() :
            isNewSdkKey() ? ((PcUser) key).name : null;
    }

    @Override
    public String getKeyPassword() {
        return keyPassword;
    }

    public KeyProtectionType getKeyProtectionType() {
        return keyProtectionType;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setKey(T key) {
        this.key = key;
    }

    public void setKeyPassword(String keyPassword) {
        this.keyPassword = keyPassword;
    }

    public void setKeyProtectionType(KeyProtectionType keyProtectionType) {
        this.keyProtectionType = keyProtectionType;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
