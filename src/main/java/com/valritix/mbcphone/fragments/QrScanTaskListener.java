/*
 * Bridges a Play services Task's success and failure callbacks to static handlers on
 * QrScannerFragment, passing along the fragment and the QrScanCallback to notify.
 */
package com.valritix.mbcphone.fragments;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public final class QrScanTaskListener implements OnSuccessListener, OnFailureListener {

    public final QrScannerFragment fragment;

    public final QrScanCallback callback;

    public QrScanTaskListener(QrScannerFragment qrScannerFragment, QrScanCallback qrScanCallback) {
        this.fragment = qrScannerFragment;
        this.callback = qrScanCallback;
    }

    @Override
    public final void onFailure(Exception exc) {
        QrScannerFragment.handleScanFailure(this.fragment, this.callback, exc);
    }

    @Override
    public final void onSuccess(Object result) {
        // The raw task result is cast to List, so the task must complete with a list, or
        // ClassCastException is thrown.
        QrScannerFragment.handleScanSuccess(this.fragment, this.callback, (List) result);
    }
}
