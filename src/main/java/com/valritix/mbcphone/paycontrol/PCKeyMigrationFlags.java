/*
 * Mutable holder of three key-migration flags. reset clears them to false and null, then notifies
 * the application's migration manager.
 */
package com.valritix.mbcphone.paycontrol;

import com.valritix.mbcphone.application.MBSClient;

public final class PCKeyMigrationFlags {
    public boolean migrationPending;
    public String migrationKeyId;
    public boolean fingerprintRequired;

    public final void reset() {
        this.migrationPending = false;
        this.migrationKeyId = null;
        this.fingerprintRequired = false;
        // The manager is notified only after all three fields are cleared.
        MBSClient.getAppContext().getPcKeyMigrationManager().onFlagsReset();
    }
}
