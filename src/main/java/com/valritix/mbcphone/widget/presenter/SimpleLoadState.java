/*
 * Two-value load status with LOADING and READY, and no EMPTY value.
 */
package com.valritix.mbcphone.widget.presenter;

public enum SimpleLoadState {
    LOADING,
    READY
}
