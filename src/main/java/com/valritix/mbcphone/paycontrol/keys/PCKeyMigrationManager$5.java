package com.valritix.mbcphone.paycontrol.keys;

import app.errors.ErrorMessage;
import app.errors.ErrorOnlyCallback;

class PCKeyMigrationManager$5 implements ErrorOnlyCallback {
    final PCKeyMigrationManager manager;
    final KeyActionCallback callback;
    public PCKeyMigrationManager$5(PCKeyMigrationManager manager, KeyActionCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * The SDK message is passed on unchanged, with no localized prefix.
     */
    @Override
    public void error(ErrorMessage errorMessage) {
        callback.onError(errorMessage.getMessage());
    }

    @Override
    public void success() {
        callback.onSuccess();
    }
}
