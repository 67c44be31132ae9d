/*
 * Receives one loaded key's data, or a localized failure message, from loadKey.
 */
package com.valritix.mbcphone.paycontrol.keys;

public interface KeyLoadListener<T> {
  void onKeyLoaded(PCKeyData<T> keyData);
  void onKeyLoadFailed(String errorMsg);
}
