package com.valritix.mbcphone.paycontrol.keys;

import com.valritix.mbcphone.R;
import com.valritix.mbcphone.toolset.LocalizationUtils;

/**
 * Turns the import outcome into the caller's ResultCallback, adding the localized migration error
 * text before the SDK message on failure.
 */
class PCKeyMigrationManager$10$1$1 implements OperationCallback {
    final KeyDeleteHandler handler;
    public PCKeyMigrationManager$10$1$1(KeyDeleteHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onError(String message) {
        String text = LocalizationUtils.getLocalizedString(handler.manager.manager.app, R.string.pcKeyMigrationError);
        text = text + "\n" + message;
        handler.manager.callback.onError(text);
    }

    @Override
    public void onSuccess() {
        handler.manager.callback.onSuccess();
    }
}
