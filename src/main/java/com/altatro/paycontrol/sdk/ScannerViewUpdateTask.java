/*
 * Runnable that sets the scanner view active or inactive from the enabled flag. It is meant to be
 * posted to the UI thread, where Android views have to be updated.
 */
package com.altatro.paycontrol.sdk;

public final class ScannerViewUpdateTask implements Runnable {
    public final PCQRScannerActivity activity;
    public final boolean enabled;

    public ScannerViewUpdateTask(PCQRScannerActivity pCQRScannerActivity, boolean enabled) {
        this.activity = pCQRScannerActivity;
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.scannerView.setActive(this.enabled);
    }
}
