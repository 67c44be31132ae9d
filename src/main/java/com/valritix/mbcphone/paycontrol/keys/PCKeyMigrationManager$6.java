package com.valritix.mbcphone.paycontrol.keys;

import com.valritix.mbcphone.R;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.altatro.paycontrol.sdk.PCKey;

import app.errors.ErrorMessage;
import app.errors.ErrorOnlyCallback;

/**
 * When password checking succeeds, the key is exported and handed on for import; if it fails, the
 * localized migration error goes first.
 */
class PCKeyMigrationManager$6 implements ErrorOnlyCallback {
    final PCKeyMigrationManager manager;
    final ResultCallback callback;
    final PCKeyData pcKeyData;
    public PCKeyMigrationManager$6(PCKeyMigrationManager manager, ResultCallback callback, PCKeyData pcKeyData) {
        this.manager = manager;
        this.callback = callback;
        this.pcKeyData = pcKeyData;
    }

    @Override
    public void error(ErrorMessage errorMessage) {
        String text = LocalizationUtils.getLocalizedString(manager.app, R.string.pcKeyMigrationError);
        text = text + "\n" + errorMessage.getMessage();
        callback.onError(text);
    }

    @Override
    public void success() {
        // The cast assumes the key held by pcKeyData is a PCKey.
        PCKey pcKey = (PCKey) pcKeyData.getKey();
        pcKey.exportRawWithCertificate(new PCKeyMigrationManager$10(manager, pcKeyData, callback));
    }
}
