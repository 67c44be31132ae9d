/*
 * Finishes one key migration for the ExportedKeyImporter it holds. deleteKey removes that key's
 * record through the manager's PayControl and sends the outcome to the importer's callback.
 * handleDeleteError turns a CryptoError into the same migration-error message and sends it there
 * too.
 */
package com.valritix.mbcphone.paycontrol.keys;

import app.rennetia.error.CryptoError;
import app.resources.StringIds;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public final class KeyDeleteHandler {
  public final PCKeyMigrationManager.ExportedKeyImporter importer;
  public KeyDeleteHandler(PCKeyMigrationManager.ExportedKeyImporter importer) {
    this.importer = importer;
  }

  /**
   * The key is deleted by the record id of the key data the importer holds.
   */
  public void deleteKey() {
    PCKeyMigrationManager migrationManager = importer.manager;
    // A delete failure reaches the callback with two prefixes, each on its own line.
    // DeleteKeyCallback first adds the delete-error text to the SDK message, and
    // MigrationResultRelay then puts the migration-error text in front of that.
    migrationManager.payControl.deleteKey(importer.pcKeyData.getRecordId(),
        new PCKeyMigrationManager.DeleteKeyCallback(migrationManager, new PCKeyMigrationManager.MigrationResultRelay(this)));
  }

  public void handleDeleteError(CryptoError e) {
    String localizedText = LocalizationUtils.getLocalizedString(importer.manager.app, StringIds.pcKeyMigrationError);
    String result = localizedText + "\n" + e.getDescription();
    importer.callback.onError(result);
  }
}
