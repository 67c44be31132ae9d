package com.valritix.mbcphone.paycontrol.keys;

import java.util.List;

// Adapter for KeysListListener.
class PCKeyMigrationManager$1 implements KeysListListener {
    final PCKeyMigrationManager manager;
    public PCKeyMigrationManager$1(PCKeyMigrationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onKeysListLoadFailed(String message) {

    }

    @Override
    public void onKeysListLoaded(List<PCKeyRecord> list) {
        // Each record starts its own asynchronous load, so completions can arrive in any order.
        for (PCKeyRecord keyRecord : list) {
            String keyId = keyRecord.protectionName;
            // Keys are loaded by protectionName, the same id the form uses.
            manager.loadKey(keyId, new PCKeyMigrationManager$1$1(this));
        }
    }
}
