/*
 * Load states of a key provider; PCKeyCallbackAdapter sets FAILED on a dialog result.
 */
package com.valritix.mbcphone.paycontrol.keys;

public enum PCKeyLoadState {
  EMPTY,
  LOADING,
  READY,
  FAILED
}
