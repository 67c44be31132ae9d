package com.valritix.mbcphone.paycontrol.keys;

/**
 * Callback интерфейс для операций
 */
public interface ResultCallback {
  /**
   * Same shape as OperationCallback; onError gets a ready text message.
   */
  void onSuccess();
  void onError(String message);
}
