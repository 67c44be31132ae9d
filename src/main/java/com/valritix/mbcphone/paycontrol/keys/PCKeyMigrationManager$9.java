package com.valritix.mbcphone.paycontrol.keys;

import app.errors.ErrorMessage;
import app.errors.KeysCallback;

class PCKeyMigrationManager$9 implements KeysCallback {
    final PCKeyMigrationManager manager;
    final String keyId;
    final KeysCheckListener callback;
    public PCKeyMigrationManager$9(PCKeyMigrationManager manager, String keyId, KeysCheckListener callback) {
        this.manager = manager;
        this.keyId = keyId;
        this.callback = callback;
    }

    /**
     * An SDK error reports the key as not found.
     */
    public void error(ErrorMessage errorMessage) {
        callback.onKeysChecked(false);
    }

    @Override
    public void success(com.altatro.paycontrol.sdk.KeyRecord[] keys) {
        boolean result = false;
        // The loop stops at the first matching user id; an empty array gives false.
        for (com.altatro.paycontrol.sdk.KeyRecord sdkKey: keys) {
            result = sdkKey.userId.equals(keyId);
            if (result) {
                break;
            }
        }
        callback.onKeysChecked(result);
    }
}
