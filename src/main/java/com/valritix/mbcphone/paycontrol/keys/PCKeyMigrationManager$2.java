package com.valritix.mbcphone.paycontrol.keys;

import java.util.ArrayList;
import java.util.List;

import app.errors.ErrorMessage;
import app.errors.KeysCallback;

// Adapter for KeysCallback.
class PCKeyMigrationManager$2 implements KeysCallback {
    final PCKeyMigrationManager manager;
    final KeysListListener callback;
    public PCKeyMigrationManager$2(PCKeyMigrationManager manager, KeysListListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * The load error is passed on as plain message text.
     */
    public void error(ErrorMessage errorMessage) {
        callback.onKeysListLoadFailed(errorMessage.getMessage());
    }

    @Override
    public void success(com.altatro.paycontrol.sdk.KeyRecord[] sdkKeys) {
        // Each SDK key becomes a record: protectionName is taken from keyId, userId from userId, and the
        // raw key is kept for later casts.
        List<PCKeyRecord> convertedList = new ArrayList<>();
        for (com.altatro.paycontrol.sdk.KeyRecord sdkKey: sdkKeys) {
            PCKeyRecord pcKeyRecord = new PCKeyRecord();
            pcKeyRecord.protectionName = sdkKey.keyId;
            pcKeyRecord.userId = sdkKey.userId;
            pcKeyRecord.sdkKey = sdkKey;
            convertedList.add(pcKeyRecord);
        }
        // An empty SDK array still calls onKeysListLoaded, with an empty list.
        callback.onKeysListLoaded(convertedList);
    }
}
