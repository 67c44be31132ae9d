package com.valritix.mbcphone.paycontrol.keys;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.PCSharedPreferences;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.altatro.paycontrol.sdk.PCKey;
import com.altatro.paycontrol.sdk.PayControl;
import app.resources.StringIds;

import java.util.List;
import java.util.Set;

/**
 * Менеджер ИУ SDK v4
 */
public final class PCKeyMigrationManager {
  public final MBSClient app;
  public final PayControl payControl;
  /** The same SDK object as payControl, under the name the PIN screen counts the keys by. */
  public final PayControl keyStorage;
  public final PCSharedPreferences sharedPrefs;
  /** The same preferences as sharedPrefs, under the name the transactions' list reads them by. */
  public final PCSharedPreferences keysInfo;

  public PCKeyMigrationManager(MBSClient app) {
    this.app = app;
    sharedPrefs = new PCSharedPreferences(app);
    keysInfo = sharedPrefs;
    payControl = new PayControl(app);
    keyStorage = payControl;
    // Logging is set to 0 right after construction, before any other SDK call.
    payControl.setLogging(0);
  }

  public void checkKeyExists(String recordId, KeysCheckListener listener) {
    payControl.listKeys(new PCKeyMigrationManager$9(this, recordId, listener));
  }

  public void loadKey(String recordId, final KeyLoadListener listener) {
    // null means no key is stored under recordId, which is reported with a localized template that
    // includes the id.
    final PCKey pkcx1 = payControl.importFromStorage(recordId);
    if (pkcx1 != null) {
      final PCKeyData v = new PCKeyData<>(pkcx1.getUserId());
      v.setRecordId(recordId);
      v.setKey(pkcx1);
      Set<String> sharedPrefsValue = sharedPrefs.getKeysWithFingerprint();
      // Keys in the fingerprint set are returned at once without a password; the others submit
      // their user id as the password.
      if (sharedPrefsValue != null && sharedPrefsValue.contains(pkcx1.getUserId())) {
        v.setKeyProtectionType(KeyProtectionType.FINGERPRINT);
        listener.onKeyLoaded(v);
      } else {
        pkcx1.submitPassword(pkcx1.getUserId(), new PCKeyMigrationManager$4(this, v, listener, pkcx1));
      }
    } else {
      int key = StringIds.pckeyLoadErrorTmpl;
      final Object[] templArgs = { recordId };
      listener.onKeyLoadFailed(LocalizationUtils.formatLocalizedString(app, key, templArgs));
    }
  }

  public void reloadKeys() {
    payControl.listKeys(new PCKeyMigrationManager$2(this, new PCKeyMigrationManager$1(this)));
  }

  public void importKeyWithPassword(String recordId, String password, final KeyActionCallback callback) {
    PCKey key = payControl.importFromStorage(recordId);
    if (key != null) {
      key.submitPassword(password, new PCKeyMigrationManager$5(this, callback));
    } else {
      int key2 = StringIds.pckeyLoadErrorTmpl;
      final Object[] templArgs = { recordId };
      callback.onError(LocalizationUtils.formatLocalizedString(app, key2, templArgs));
    }
  }

  public void submitKeyPassword(final PCKeyData keyData, final PCKeyMigrationFormController callback) {
    // keyData must hold an SDK PCKey, or the cast throws ClassCastException.
    final PCKey key = (PCKey) keyData.getKey();
    key.submitPassword(keyData.getKeyPassword(), new PCKeyMigrationManager$6(this, callback, keyData));
  }

  public void migrateKeys(final List<String> records) {
    // A null list only clears the SDK v4 keys flag. An empty list reports a null key list and
    // leaves the flag alone.
    if (records != null) {
      final KeysListListener listener = new PCKeyMigrationManager$8(this);
      if (!records.isEmpty())
        payControl.listKeys(new PCKeyMigrationManager$2(this, new PCKeyMigrationManager$3(this, listener, records)));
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

  public void listKeys(KeysListListener listener) {
    payControl.listKeys(new PCKeyMigrationManager$2(this, listener));
  }

  /**
   * Lists the SDK v4 keys whose user id is among the given ids, which are the keys the bank knows.
   */
  public void filterMigratedKeys(List<String> keyIds, KeysListListener listener) {
    payControl.listKeys(new PCKeyMigrationManager$2(this, new PCKeyMigrationManager$3(this, listener, keyIds)));
  }

  public void deleteKey(String keyId, OperationCallback callback) {
    payControl.deleteKey(keyId, new PCKeyMigrationManager$7(this, callback));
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
}
