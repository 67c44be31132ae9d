/*
 * Receives either a success carrying a result string or a bare failure signal.
 */
package com.valritix.mbcphone.fragments;

public interface QrScanCallback {
    void onScanFailure();

    void onScanSuccess(String result);
}
