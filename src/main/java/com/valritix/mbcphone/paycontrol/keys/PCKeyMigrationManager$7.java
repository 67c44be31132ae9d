package com.valritix.mbcphone.paycontrol.keys;

import com.valritix.mbcphone.R;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import app.errors.ErrorMessage;
import app.errors.ErrorOnlyCallback;

class PCKeyMigrationManager$7 implements ErrorOnlyCallback {
    final PCKeyMigrationManager manager;
    final OperationCallback callback;

    public PCKeyMigrationManager$7(PCKeyMigrationManager manager, OperationCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void error(ErrorMessage errorMessage) {
        // The text uses the delete-error prefix, not the migration-error prefix.
        String text = LocalizationUtils.getLocalizedString(manager.app, R.string.pckeyDeleteKeyError);
        text = text + "\n" + errorMessage.getMessage();
        callback.onError(text);
    }

    @Override
    public void success() {
        callback.onSuccess();
    }
}
