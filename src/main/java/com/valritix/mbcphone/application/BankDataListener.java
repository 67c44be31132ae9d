package com.valritix.mbcphone.application;

/**
 * Notified after the bank data of DataManager has been replaced by data read again from the
 * database.
 */
public interface BankDataListener {
    void onBankDataLoaded();
}
