/*
 * Told when a provider's key is accessible, or of an error; the message can be null.
 */
package com.valritix.mbcphone.paycontrol.keys;

public interface PCKeyAccessListener {
  void onPCKeyAccessed();
  void onPCKeyAccessError(String errorMsg);
}
