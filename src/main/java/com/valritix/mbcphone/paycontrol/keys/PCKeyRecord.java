package com.valritix.mbcphone.paycontrol.keys;

import app.format.DateUtils;
import com.altatro.paycontrol.sdk.S_2;
import tech.brisavik.sdk.core.F0_2;

import java.io.Serializable;

/**
 * Запись с информацией о ИУ
 */
public final class PCKeyRecord implements Serializable {
  /**
   * All fields are public and mutable; sdkKey has to be serializable too for the record to
   * serialize.
   */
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
   * The result depends on which SDK key type sdkKey holds; any other type or null gives null.
   */
  public String getFingerprint() {
    return sdkKey instanceof com.altatro.paycontrol.sdk.k_2
        ? S_2.d(((com.altatro.paycontrol.sdk.k_2) sdkKey).y)
        : sdkKey instanceof F0_2
            ? DateUtils.formatDate(((F0_2) sdkKey).z)
            : null;
  }

  /**
   * Like getFingerprint, this gives null when sdkKey is null or of an unknown type.
   */
  public String getOwner() {
    return sdkKey instanceof com.altatro.paycontrol.sdk.k_2
        ? ((com.altatro.paycontrol.sdk.k_2) sdkKey).x
        : sdkKey instanceof F0_2
            ? ((F0_2) sdkKey).I
            : null;
  }

  public String getAlgorithm() {
    String result = null;
    if (sdkKey instanceof com.altatro.paycontrol.sdk.k_2) result = ((com.altatro.paycontrol.sdk.k_2) sdkKey).A.toString();
    else if (sdkKey instanceof F0_2) {
      // Any code other than 0 or 1 is reported as "Regular".
      switch (((F0_2) sdkKey).S0) {
        case 0: result = "AES/ECDSA"; break;
        case 1: result = "GOST"; break;
        default: result = "Regular";
      }
    } return result;
  }
}
