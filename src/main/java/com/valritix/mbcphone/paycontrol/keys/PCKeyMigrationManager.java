/*
 * Manages PayControl keys and moves them into the other SDK that KeyImportTask writes to. Every
 * listing goes through payControl.listKeys wrapped in KeyRecordsConverter, which turns SDK records
 * into PCKeyRecords and may hand them to KeysByUserIdFilter. loadKey works out how a key is
 * protected, either from the saved fingerprint set or by probing with the user id as password.
 * Migration runs as a chain: the password is accepted, the key is exported with its certificate,
 * ExportedKeyImporter starts KeyImportTask on a new thread, and the result goes back to a
 * ResultCallback. migrateKeys keeps the has-SDK4-keys flag in the shared preferences in step with
 * the keys that are listed.
 */
package com.valritix.mbcphone.paycontrol.keys;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.PCSharedPreferences;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.altatro.paycontrol.sdk.PCKey;
import com.altatro.paycontrol.sdk.PayControl;
import app.resources.StringIds;

import java.util.List;
import java.util.Set;

import app.errors.CertificateCallback;
import app.errors.ErrorMessage;
import app.errors.ErrorOnlyCallback;
import app.errors.KeysCallback;
import com.valritix.mbcphone.R;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.stream.Collectors;
import tech.brisavik.sdk.core.KeyImportTask;
import tech.brisavik.sdk.core.KeyOperations;

/**
 * Менеджер ИУ SDK v4
 */
public final class PCKeyMigrationManager {
  /**
   * Used as the context for every localized error message, and passed to both the preferences and
   * the SDK when they are built.
   */
  public final MBSClient app;
  /**
   * The single SDK instance through which every listing, import, password check and delete in this
   * class runs; KeyDeleteHandler deletes through it as well.
   */
  public final PayControl payControl;
  /** The same SDK object as payControl, under the name the PIN screen counts the keys by. */
  public final PayControl keyStorage;
  /** The same SDK object as payControl, under the name the sign-in screen counts the keys by. */
  public final PayControl keysStorage;
  /**
   * Holds the set of user ids that use a fingerprint, which loadKey reads, and the has-SDK4-keys
   * flag that the migration paths write.
   */
  public final PCSharedPreferences sharedPrefs;
  /** The same preferences as sharedPrefs, under the name the transactions' list reads them by. */
  public final PCSharedPreferences keysInfo;
  /** The same preferences as sharedPrefs, under the name the PayControl screen reads the SDK4 flag by. */
  public final PCSharedPreferences sdk4KeyStorage;

  /**
   * The alias fields receive the same references, so state changed through one name is seen
   * through all of them.
   */
  public PCKeyMigrationManager(MBSClient app) {
    this.app = app;
    sharedPrefs = new PCSharedPreferences(app);
    keysInfo = sharedPrefs;
    sdk4KeyStorage = sharedPrefs;
    payControl = new PayControl(app);
    keyStorage = payControl;
    keysStorage = payControl;
    payControl.setLogging(0);
  }

  /**
   * Lists every key and reports true if any key's user id equals recordId; a listing error reports
   * false.
   */
  public void checkKeyExists(String recordId, KeysCheckListener listener) {
    payControl.listKeys(new KeyExistsCheck(this, recordId, listener));
  }

  /**
   * Fails at once, with a template filled in with recordId, when storage has no such key.
   * Otherwise the protection type is set before the listener hears of the key, either straight
   * from preferences or after the password probe.
   */
  public void loadKey(String recordId, final KeyLoadListener listener) {
    final PCKey pcKey = payControl.importFromStorage(recordId);
    if (pcKey != null) {
      final PCKeyData keyData = new PCKeyData<>(pcKey.getUserId());
      keyData.setRecordId(recordId);
      keyData.setKey(pcKey);
      // A null fingerprint set counts as empty, so the key goes on to the password probe.
      Set<String> sharedPrefsValue = sharedPrefs.getKeysWithFingerprint();
      if (sharedPrefsValue != null && sharedPrefsValue.contains(pcKey.getUserId())) {
        keyData.setKeyProtectionType(KeyProtectionType.FINGERPRINT);
        listener.onKeyLoaded(keyData);
      } else {
        pcKey.submitPassword(pcKey.getUserId(), new ProtectionTypeProbe(this, keyData, listener, pcKey));
      }
    } else {
      int key = StringIds.pckeyLoadErrorTmpl;
      final Object[] templArgs = { recordId };
      listener.onKeyLoadFailed(LocalizationUtils.formatLocalizedString(app, key, templArgs));
    }
  }

  public void reloadKeys() {
    payControl.listKeys(new KeyRecordsConverter(this, new ListedKeysLoader(this)));
  }

  /**
   * Unlike submitKeyPassword, a rejected password reaches the callback as the bare SDK message,
   * without the localized prefix.
   */
  public void importKeyWithPassword(String recordId, String password, final KeyActionCallback callback) {
    PCKey key = payControl.importFromStorage(recordId);
    if (key != null) {
      key.submitPassword(password, new PasswordCheckCallback(this, callback));
    } else {
      int key2 = StringIds.pckeyLoadErrorTmpl;
      final Object[] templArgs = { recordId };
      callback.onError(LocalizationUtils.formatLocalizedString(app, key2, templArgs));
    }
  }

  /**
   * keyData must already hold a PCKey, as loadKey supplies; the controller is passed on as the
   * ResultCallback that receives the whole migration result.
   */
  public void submitKeyPassword(final PCKeyData keyData, final PCKeyMigrationFormController callback) {
    final PCKey key = (PCKey) keyData.getKey();
    key.submitPassword(keyData.getKeyPassword(), new MigrationPasswordCallback(this, callback, keyData));
  }

  /**
   * Sets the flag to whether any listed key's user id is in records. For example, records ["u1"]
   * against keys u1 and u2 saves true, while ["u3"] saves false. A null records list clears the
   * flag.
   */
  public void migrateKeys(final List<String> records) {
    if (records != null) {
      final KeysListListener listener = new Sdk4KeysFlagUpdater(this);
      // An empty list skips the SDK call, and the null it passes on leaves the flag unchanged.
      if (!records.isEmpty())
        payControl.listKeys(new KeyRecordsConverter(this, new KeysByUserIdFilter(this, listener, records)));
      else
        listener.onKeysListLoaded(null);
    } else
      clearSdk4KeysFlag();
  }

  /**
   * See {@link #clearSdk4KeysFlag()}.
   */
  public void clearHasSdk4Keys() {
    clearSdk4KeysFlag();
  }

  public void clearSdk4KeysFlag() {
    sharedPrefs.saveHasSdk4Keys(false);
  }

  /**
   * Unfiltered listing; an SDK error reaches the listener as the bare message.
   */
  public void listKeys(KeysListListener listener) {
    payControl.listKeys(new KeyRecordsConverter(this, listener));
  }

  /**
   * Lists the SDK v4 keys whose user id is among the given ids, which are the keys the bank knows.
   */
  public void filterMigratedKeys(List<String> keyIds, KeysListListener listener) {
    // Filtering happens after conversion, so a listing error is passed on unchanged.
    payControl.listKeys(new KeyRecordsConverter(this, new KeysByUserIdFilter(this, listener, keyIds)));
  }

  /**
   * On failure the SDK message gets the localized delete-error prefix; success is passed on as is.
   */
  public void deleteKey(String keyId, OperationCallback callback) {
    payControl.deleteKey(keyId, new DeleteKeyCallback(this, callback));
  }

  /**
   * See {@link #clearSdk4KeysFlag()}.
   */
  public void resetMigration() {
      clearSdk4KeysFlag();
  }

  /**
   * See {@link #importKeyWithPassword(String, String, KeyActionCallback)}.
   */
  public void checkPassword(String recordId, String password, final KeyActionCallback callback) {
      importKeyWithPassword(recordId, password, callback);
  }

  /**
   * See {@link #clearSdk4KeysFlag()}.
   */
  public void onKeysListFailed() {
      clearSdk4KeysFlag();
  }

  /**
   * See {@link #migrateKeys(List)}.
   */
  public void onKeysListLoaded(final List<String> records) {
      // Here records are user ids, not PCKeyRecords.
      migrateKeys(records);
  }

  /**
   * See {@link #clearSdk4KeysFlag()}.
   */
  public void onFlagsReset() {
      clearSdk4KeysFlag();
  }

  /**
   * See {@link #checkKeyExists(String, KeysCheckListener)}.
   */
  public void checkKey(String recordId, KeysCheckListener listener) {
      checkKeyExists(recordId, listener);
  }

  /**
   * See {@link #checkKeyExists(String, KeysCheckListener)}.
   */
  public void migrateKey(String recordId, KeysCheckListener listener) {
      checkKeyExists(recordId, listener);
  }

  // Adapter for KeysListListener.
  static class ListedKeysLoader implements KeysListListener {
      final PCKeyMigrationManager manager;
      public ListedKeysLoader(PCKeyMigrationManager manager) {
          this.manager = manager;
      }

      @Override
      public void onKeysListLoadFailed(String message) {

      }

      @Override
      public void onKeysListLoaded(List<PCKeyRecord> list) {
          // protectionName holds the SDK key id that KeyRecordsConverter copied in, so it serves
          // as the record id for loadKey; every key gets its own exporter.
          for (PCKeyRecord keyRecord : list) {
              String keyId = keyRecord.protectionName;
              manager.loadKey(keyId, new PasswordlessKeyExporter(this));
          }
      }
  }

  // Adapter for KeyLoadListener.
  static class PasswordlessKeyExporter implements KeyLoadListener<PCKey> {
      final ListedKeysLoader outer;
      public PasswordlessKeyExporter(ListedKeysLoader outer) {
          this.outer = outer;
      }

      @Override
      public void onKeyLoadFailed(String message) {

      }

      @Override
      public void onKeyLoaded(PCKeyData<PCKey> pcKeyData) {
          // Keys with the FINGERPRINT or USER_PASSWORD type fall through here with no export and
          // no report.
          if (pcKeyData.getKeyProtectionType() == KeyProtectionType.WITHOUT_PASSWORD) {
              // Keys without a password are migrated right away.
              ResultCallback exportCallback = new BackgroundMigrationResult(this, pcKeyData);
              // The export result is passed to ExportedKeyImporter, which imports the key into
              // the new SDK.
              pcKeyData.getKey().exportRawWithCertificate(
                      new ExportedKeyImporter(outer.manager, pcKeyData, exportCallback));
          }
      }
  }

  static class BackgroundMigrationResult implements ResultCallback {
      final PasswordlessKeyExporter parent;
      final PCKeyData pcKeyData;
      public BackgroundMigrationResult(PasswordlessKeyExporter callback, PCKeyData data) {
          parent = callback;
          pcKeyData = data;
      }

      @Override
      public void onError(String message) {
          String keyId = pcKeyData.getKeyId();
      }

      @Override
      public void onSuccess() {
          String keyId = pcKeyData.getKeyId();
      }
  }

  // Adapter for KeysCallback.
  static class KeyRecordsConverter implements KeysCallback {
      final PCKeyMigrationManager manager;
      final KeysListListener callback;
      public KeyRecordsConverter(PCKeyMigrationManager manager, KeysListListener callback) {
          this.manager = manager;
          this.callback = callback;
      }

      public void error(ErrorMessage errorMessage) {
          // Forwarded without a localized prefix.
          callback.onKeysListLoadFailed(errorMessage.getMessage());
      }

      @Override
      public void success(com.altatro.paycontrol.sdk.KeyRecord[] sdkKeys) {
          // Each SDK key becomes a record: protectionName is taken from keyId, userId from userId, and the
          // raw key is kept for later casts.
          List<PCKeyRecord> convertedList = new ArrayList<>();
          // An empty SDK array gives an empty list, which is reported as loaded, not as a failure.
          for (com.altatro.paycontrol.sdk.KeyRecord sdkKey: sdkKeys) {
              PCKeyRecord pcKeyRecord = new PCKeyRecord();
              pcKeyRecord.protectionName = sdkKey.keyId;
              pcKeyRecord.userId = sdkKey.userId;
              pcKeyRecord.sdkKey = sdkKey;
              convertedList.add(pcKeyRecord);
          }
          callback.onKeysListLoaded(convertedList);
      }
  }

  /**
   * Keeps only the records whose userId is in keyIdList, in listing order and with duplicates
   * kept: ids ["u1"] against user ids u1, u2, u1 yield two records. Failures pass through
   * unchanged.
   */
  static class KeysByUserIdFilter implements KeysListListener {
      final PCKeyMigrationManager manager;
      final KeysListListener callback;
      final List keyIdList;
      public KeysByUserIdFilter(PCKeyMigrationManager manager, KeysListListener callback, List keyIdList) {
          this.manager = manager;
          this.callback = callback;
          this.keyIdList = keyIdList;
      }

      @Override
      public void onKeysListLoadFailed(String message) {
          callback.onKeysListLoadFailed(message);
      }

      @Override
      public void onKeysListLoaded(List<PCKeyRecord> list) {
          List<PCKeyRecord> filteredList = list.stream()
                  .filter(info -> keyIdList.contains(info.userId))
                  .collect(Collectors.toList());
          callback.onKeysListLoaded(filteredList);
      }
  }

  // Adapter for ErrorOnlyCallback
  static class ProtectionTypeProbe implements ErrorOnlyCallback {
      final PCKeyMigrationManager manager;
      final PCKeyData pcKeyData;
      final KeyLoadListener callback;
      final PCKey pcKey;
      public ProtectionTypeProbe(PCKeyMigrationManager manager, PCKeyData pcKeyData, KeyLoadListener callback, PCKey pcKey) {
          this.manager = manager;
          this.pcKeyData = pcKeyData;
          this.callback = callback;
          this.pcKey = pcKey;
      }

      @Override
      public void error(ErrorMessage errorMessage) {
          // Any error counts as a password-protected key, whatever the SDK reported, and the key
          // is still delivered as loaded.
          pcKeyData.setKeyProtectionType(KeyProtectionType.USER_PASSWORD);
          callback.onKeyLoaded(pcKeyData);
      }

      @Override
      public void success() {
          pcKeyData.setKeyProtectionType(KeyProtectionType.WITHOUT_PASSWORD);
          // Stores the user id that just unlocked the key, so the later export and import need no
          // input from the user.
          pcKeyData.setKeyPassword(pcKey.getUserId());
          callback.onKeyLoaded(pcKeyData);
      }
  }

  /**
   * Passes the password check result straight through, with errors as the bare SDK message.
   */
  static class PasswordCheckCallback implements ErrorOnlyCallback {
      final PCKeyMigrationManager manager;
      final KeyActionCallback callback;
      public PasswordCheckCallback(PCKeyMigrationManager manager, KeyActionCallback callback) {
          this.manager = manager;
          this.callback = callback;
      }

      @Override
      public void error(ErrorMessage errorMessage) {
          callback.onError(errorMessage.getMessage());
      }

      @Override
      public void success() {
          callback.onSuccess();
      }
  }

  /**
   * When the password is accepted it exports the key with its certificate and passes the same
   * callback on, so the import result reaches the original caller. A rejected password gets the
   * localized migration-error prefix.
   */
  static class MigrationPasswordCallback implements ErrorOnlyCallback {
      final PCKeyMigrationManager manager;
      final ResultCallback callback;
      final PCKeyData pcKeyData;
      public MigrationPasswordCallback(PCKeyMigrationManager manager, ResultCallback callback, PCKeyData pcKeyData) {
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
          PCKey pcKey = (PCKey) pcKeyData.getKey();
          pcKey.exportRawWithCertificate(new ExportedKeyImporter(manager, pcKeyData, callback));
      }
  }

  /**
   * Relays a PayControl delete result, putting the localized delete-error text in front of the SDK
   * message on failure.
   */
  static class DeleteKeyCallback implements ErrorOnlyCallback {
      final PCKeyMigrationManager manager;
      final OperationCallback callback;

      public DeleteKeyCallback(PCKeyMigrationManager manager, OperationCallback callback) {
          this.manager = manager;
          this.callback = callback;
      }

      @Override
      public void error(ErrorMessage errorMessage) {
          String text = LocalizationUtils.getLocalizedString(manager.app, R.string.pckeyDeleteKeyError);
          text = text + "\n" + errorMessage.getMessage();
          callback.onError(text);
      }

      @Override
      public void success() {
          callback.onSuccess();
      }
  }

  // Adapter for KeysListListener
  static class Sdk4KeysFlagUpdater implements KeysListListener {
      final PCKeyMigrationManager manager;

      public Sdk4KeysFlagUpdater(PCKeyMigrationManager manager) {
          this.manager = manager;
      }

      @Override
      public void onKeysListLoadFailed(String message) {
          // A failed listing clears the flag instead of keeping its old value.
          manager.clearHasSdk4Keys();
      }

      @Override
      public void onKeysListLoaded(List<PCKeyRecord> list) {
          // The flag is saved as true only when at least one key was listed; a null list (no
          // records to migrate) leaves it alone.
          if (list != null)
              manager.sharedPrefs.saveHasSdk4Keys(!list.isEmpty());
      }
  }

  /**
   * Answers whether any listed key's user id equals keyId; a listing error answers false.
   */
  static class KeyExistsCheck implements KeysCallback {
      final PCKeyMigrationManager manager;
      final String keyId;
      final KeysCheckListener callback;
      public KeyExistsCheck(PCKeyMigrationManager manager, String keyId, KeysCheckListener callback) {
          this.manager = manager;
          this.keyId = keyId;
          this.callback = callback;
      }

      public void error(ErrorMessage errorMessage) {
          callback.onKeysChecked(false);
      }

      @Override
      public void success(com.altatro.paycontrol.sdk.KeyRecord[] keys) {
          boolean result = false;
          // Stops at the first match; an empty array leaves result false.
          for (com.altatro.paycontrol.sdk.KeyRecord sdkKey: keys) {
              result = sdkKey.userId.equals(keyId);
              if (result) {
                  break;
              }
          }
          callback.onKeysChecked(result);
      }
  }

  // Imports an exported key into the new SDK.
  static class ExportedKeyImporter implements CertificateCallback {
      final PCKeyMigrationManager manager;
      final PCKeyData pcKeyData;
      final ResultCallback callback;
      public ExportedKeyImporter(PCKeyMigrationManager manager, PCKeyData pcKeyData, ResultCallback callback) {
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
          // ProtectionTypeProbe set the password to the user id.
          final String keyName = pcKeyData.getKeyName();
          final String keyPassword = pcKeyData.getKeyPassword();
          // The key id produced by the export becomes the system id for the import task.
          final String sysId = keyId;
          // The handler gives the import task a way back to this importer's manager, key data and
          // callback for deleting the record and reporting errors.
          final KeyDeleteHandler importResultHandler = new KeyDeleteHandler(this);
          Semaphore importLock = KeyOperations.keyLock;
          // Each export starts its own thread, so the import runs outside the SDK callback that
          // delivered the certificate.
          new Thread(new KeyImportTask(sysId, importResultHandler, keyName, keyPassword, x509Certificate)).start();
      }
  }

  /**
   * Relays the delete outcome to the importer's callback: success passes through, and an error
   * gets the migration-error text and a newline in front of it.
   */
  static class MigrationResultRelay implements OperationCallback {
      final KeyDeleteHandler handler;
      public MigrationResultRelay(KeyDeleteHandler handler) {
          this.handler = handler;
      }

      @Override
      public void onError(String message) {
          String text = LocalizationUtils.getLocalizedString(handler.importer.manager.app, R.string.pcKeyMigrationError);
          text = text + "\n" + message;
          handler.importer.callback.onError(text);
      }

      @Override
      public void onSuccess() {
          handler.importer.callback.onSuccess();
      }
  }
}
