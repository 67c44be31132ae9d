package com.valritix.mbcphone.paycontrol.keys;

import com.valritix.mbcphone.R;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.security.cert.Certificate;
import java.util.concurrent.Semaphore;

import app.errors.CertificateCallback;
import app.errors.ErrorMessage;
import tech.brisavik.sdk.core.KeyImportTask;
import tech.brisavik.sdk.core.KeyOperations;

// Imports an exported key into the new SDK.
class PCKeyMigrationManager$10 implements CertificateCallback {
    final PCKeyMigrationManager manager;
    final PCKeyData pcKeyData;
    final ResultCallback callback;
    public PCKeyMigrationManager$10(PCKeyMigrationManager manager, PCKeyData pcKeyData, ResultCallback callback) {
        this.manager = manager;
        this.pcKeyData = pcKeyData;
        this.callback = callback;
    }

    @Override
    public void error(ErrorMessage errorMessage) {
        String text = LocalizationUtils.getLocalizedString(manager.app, R.string.pcKeyMigrationError);
        text = text + "\n" + errorMessage.getMessage();
        callback.onError(text);
    }

    @Override
    public void success(String keyId, Certificate x509Certificate) {
        // Name and password come from pcKeyData; for keys without a password,
        // PCKeyMigrationManager$4 set the password to the user id.
        final String keyName = pcKeyData.getKeyName();
        final String keyPassword = pcKeyData.getKeyPassword();
        final String sysId = keyId;
        final KeyDeleteHandler importResultHandler = new KeyDeleteHandler(this);
        Semaphore importLock = KeyOperations.keyLock;
        // The import runs on a new thread, so the callbacks on importResultHandler arrive off the
        // UI thread.
        new Thread(new KeyImportTask(sysId, importResultHandler, keyName, keyPassword, x509Certificate)).start();
    }
}
