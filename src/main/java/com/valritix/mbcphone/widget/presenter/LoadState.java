/*
 * Load status with three values: EMPTY, LOADING and READY.
 */
package com.valritix.mbcphone.widget.presenter;

public enum LoadState {
    EMPTY,
    LOADING,
    READY;
}
