package com.valritix.mbcphone.paycontrol.keys;

import app.rennetia.error.CryptoError;
import app.resources.StringIds;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public final class KeyDeleteHandler {
  public final PCKeyMigrationManager.ExportedKeyImporter manager;
  public KeyDeleteHandler(PCKeyMigrationManager.ExportedKeyImporter manager) {
    this.manager = manager;
  }

  /**
   * The key is deleted by the record id of the key data the manager holds.
   */
  public void deleteKey() {
    PCKeyMigrationManager migrationManager = manager.manager;
    migrationManager.payControl.deleteKey(manager.pcKeyData.getRecordId(),
        new PCKeyMigrationManager.DeleteKeyCallback(migrationManager, new PCKeyMigrationManager.MigrationResultRelay(this)));
  }

  /**
   * The error text is the localized migration error, then the SDK description on a new line.
   */
  public void handleDeleteError(CryptoError e) {
    String localizedText = LocalizationUtils.getLocalizedString(manager.manager.app, StringIds.pcKeyMigrationError);
    String result = localizedText + "\n" + e.getDescription();
    manager.callback.onError(result);
  }
}
