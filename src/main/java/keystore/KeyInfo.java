/*
 * Immutable description of one key, holding its Tink status, numeric id, type and prefix strings,
 * with value-based equality and a readable string form.
 */
package keystore;

import com.google.crypto.tink.KeyStatus;

import java.util.Objects;

public final class KeyInfo {
  public final int keyId;
  public final KeyStatus status;
  public final String keyType;
  public final String keyPrefix;

  public KeyInfo(KeyStatus status, int keyId, String keyType, String keyPrefix) {
    this.status = status;
    this.keyId = keyId;
    this.keyType = keyType;
    this.keyPrefix = keyPrefix;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof KeyInfo)) {
      return false;
    }
    KeyInfo keyInfo = (KeyInfo) o;
    // Status is compared by reference. keyType and keyPrefix must be non-null on this object, or
    // equals throws NullPointerException.
    return status == keyInfo.status
        && keyId == keyInfo.keyId
        && keyType.equals(keyInfo.keyType)
        && keyPrefix.equals(keyInfo.keyPrefix);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(status, keyId, keyType, keyPrefix);
  }

  @Override
  public String toString() {
    // For example, keyId 42 with type "t" and prefix "p" renders as (status=..., keyId=42,
    // keyType='t', keyPrefix='p').
    return "(status=" + status + ", keyId=" + keyId + ", keyType=" + "'" + keyType
           + "', keyPrefix=" + "'" + keyPrefix + "')";
  }
}
