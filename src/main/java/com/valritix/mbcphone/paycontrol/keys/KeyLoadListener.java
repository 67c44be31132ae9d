package com.valritix.mbcphone.paycontrol.keys;

public interface KeyLoadListener {
  /**
   * Gets the loaded key data; on failure a localized message is passed instead.
   */
  void onKeyLoaded(PCKeyData keyData);
  void onKeyLoadFailed(String errorMsg);
}
