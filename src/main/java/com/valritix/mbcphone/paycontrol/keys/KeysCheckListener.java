package com.valritix.mbcphone.paycontrol.keys;

/**
 * Callback интерфейс для проверки наличия ИУ
 */
public interface KeysCheckListener {
  /**
   * false means no matching key was found.
   */
  void onKeysChecked(boolean keysExist);
}
