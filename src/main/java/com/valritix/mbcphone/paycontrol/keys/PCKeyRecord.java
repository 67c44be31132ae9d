/*
 * Serializable record of one key. sdkKey keeps the raw SDK object, and the getters choose by its
 * runtime type: a PayControl KeyRecord, a PcUser, or anything else including null, which yields
 * null. KeyRecordsConverter fills protectionName and userId from the SDK record.
 */
package com.valritix.mbcphone.paycontrol.keys;

import app.format.DateUtils;
import com.altatro.paycontrol.sdk.KeyStorage;
import tech.brisavik.sdk.core.PcUser;

import java.io.Serializable;

/**
 * Запись с информацией о ИУ
 */
public final class PCKeyRecord implements Serializable {
  public String storagePath;
  public Serializable sdkKey;
  public String userId;
  public String keyAlias;
  public int keyVersion;
  public String keyName;
  public int retryCount;
  public String protectionName;
  public String keyLabel;
  public String recordId;

  /**
   * Despite the name, it returns a formatted date: the KeyRecord's date or the PcUser's
   * expiryDate.
   */
  public String getFingerprint() {
    return sdkKey instanceof com.altatro.paycontrol.sdk.KeyRecord
        ? KeyStorage.formatDate(((com.altatro.paycontrol.sdk.KeyRecord) sdkKey).date)
        : sdkKey instanceof PcUser
            ? DateUtils.formatDate(((PcUser) sdkKey).expiryDate)
            : null;
  }

  public String getOwner() {
    return sdkKey instanceof com.altatro.paycontrol.sdk.KeyRecord
        ? ((com.altatro.paycontrol.sdk.KeyRecord) sdkKey).keyName
        : sdkKey instanceof PcUser
            ? ((PcUser) sdkKey).name
            : null;
  }

  public String getAlgorithm() {
    String result = null;
    if (sdkKey instanceof com.altatro.paycontrol.sdk.KeyRecord) result = ((com.altatro.paycontrol.sdk.KeyRecord) sdkKey).keyType.toString();
    else if (sdkKey instanceof PcUser) {
      // The PcUser type maps as 0 to "AES/ECDSA" and 1 to "GOST"; any other value gives "Regular".
      // A KeyRecord uses its keyType's toString instead.
      switch (((PcUser) sdkKey).type) {
        case 0: result = "AES/ECDSA"; break;
        case 1: result = "GOST"; break;
        default: result = "Regular";
      }
    } return result;
  }
}
