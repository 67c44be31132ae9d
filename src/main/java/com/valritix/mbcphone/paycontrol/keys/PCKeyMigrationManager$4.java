package com.valritix.mbcphone.paycontrol.keys;

import com.altatro.paycontrol.sdk.PCKey;

import app.errors.ErrorMessage;
import app.errors.ErrorOnlyCallback;

// Adapter for ErrorOnlyCallback
class PCKeyMigrationManager$4 implements ErrorOnlyCallback {
    final PCKeyMigrationManager manager;
    final PCKeyData pcKeyData;
    final KeyLoadListener callback;
    final PCKey pcKey;
    public PCKeyMigrationManager$4(PCKeyMigrationManager manager, PCKeyData pcKeyData, KeyLoadListener callback, PCKey pcKey) {
        this.manager = manager;
        this.pcKeyData = pcKeyData;
        this.callback = callback;
        this.pcKey = pcKey;
    }

    /**
     * Any error here, not just a wrong password, marks the key as needing a user password.
     */
    @Override
    public void error(ErrorMessage errorMessage) {
        pcKeyData.setKeyProtectionType(KeyProtectionType.USER_PASSWORD);
        callback.onKeyLoaded(pcKeyData);
    }

    @Override
    public void success() {
        // On success the key counts as password-less, and its user id is stored as its password
        // for the later submit and import.
        pcKeyData.setKeyProtectionType(KeyProtectionType.WITHOUT_PASSWORD);
        pcKeyData.setKeyPassword(pcKey.getUserId());
        callback.onKeyLoaded(pcKeyData);
    }
}
