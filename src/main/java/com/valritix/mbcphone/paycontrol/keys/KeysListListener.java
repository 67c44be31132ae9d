/*
 * Receives converted key records, or an error message; the list can be null.
 */
package com.valritix.mbcphone.paycontrol.keys;

import java.util.List;

public interface KeysListListener {
  void onKeysListLoaded(List<PCKeyRecord> keysList);
  void onKeysListLoadFailed(String errorMsg);
}
