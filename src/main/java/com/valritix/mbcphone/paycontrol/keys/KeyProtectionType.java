package com.valritix.mbcphone.paycontrol.keys;

/**
 * Тип защиты ИУ
 */
public enum KeyProtectionType {
  /**
   * FINGERPRINT is set in loadKey when the key's user id is in the stored fingerprint set.
   */
  WITHOUT_PASSWORD,
  USER_PASSWORD,
  FINGERPRINT
}
