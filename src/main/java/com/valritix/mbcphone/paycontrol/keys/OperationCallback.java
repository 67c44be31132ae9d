package com.valritix.mbcphone.paycontrol.keys;

/**
 * Callback интерфейс для операций
 */
public interface OperationCallback {
  /**
   * onError receives a ready text message rather than an exception.
   */
  void onSuccess();
  void onError(String message);
}
