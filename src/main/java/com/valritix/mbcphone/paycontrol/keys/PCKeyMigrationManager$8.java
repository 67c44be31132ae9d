package com.valritix.mbcphone.paycontrol.keys;

import java.util.List;

// Adapter for KeysListListener
class PCKeyMigrationManager$8 implements KeysListListener {
    final PCKeyMigrationManager manager;

    public PCKeyMigrationManager$8(PCKeyMigrationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onKeysListLoadFailed(String message) {
        // A failed listing clears the stored flag rather than saving false.
        manager.clearHasSdk4Keys();
    }

    @Override
    public void onKeysListLoaded(List<PCKeyRecord> list) {
        // The flag is saved as true only when at least one key was listed.
        manager.sharedPrefs.saveHasSdk4Keys(!list.isEmpty());
    }
}
