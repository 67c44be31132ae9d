package com.valritix.mbcphone.paycontrol.keys;

import com.altatro.paycontrol.sdk.PCKey;

// Adapter for KeyLoadListener.
class PCKeyMigrationManager$1$1 implements KeyLoadListener<PCKey> {
    final PCKeyMigrationManager$1 outer;
    public PCKeyMigrationManager$1$1(PCKeyMigrationManager$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onKeyLoadFailed(String message) {

    }

    @Override
    public void onKeyLoaded(PCKeyData<PCKey> pcKeyData) {
        // Only keys with no user password are migrated in the background; the others are left for
        // the form.
        if (pcKeyData.getKeyProtectionType() == KeyProtectionType.WITHOUT_PASSWORD) {
            // Keys without a password are migrated right away.
            ResultCallback exportCallback = new PCKeyMigrationManager$1$1$1(this, pcKeyData);
            // The export result is passed to PCKeyMigrationManager$10, which imports the key into
            // the new SDK.
            pcKeyData.getKey().exportRawWithCertificate(
                    new PCKeyMigrationManager$10(outer.manager, pcKeyData, exportCallback));
        }
    }
}
