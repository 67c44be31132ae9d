/*
 * Receives the outcome of checking a decoded QR text and updates the scanner activity. On error it
 * shows the invalid-code message and error image, schedules the info text to be restored after 500
 * ms, clears isProcessQR and requests another camera frame. On success it returns scanResult
 * through finishActivity.
 */
package com.altatro.paycontrol.sdk;

import android.view.View;

import app.errors.ErrorMessage;
import app.errors.QrCallback;

class QrResultListener implements QrCallback {
    final QrDecodeResultTask scanSession;
    final String scanResult;

    public QrResultListener(QrDecodeResultTask scanSession, String scanResult) {
        this.scanSession = scanSession;
        this.scanResult = scanResult;
    }

    @Override
    public void error(ErrorMessage errorMessage) {
        scanSession.decodeThread.activity.txt_scan_info.setText(scanSession.decodeThread.activity.getLocalizationMsg(ScanMessage.MSG_QR_CODE_NOT_VALID));
        scanSession.decodeThread.activity.errorView.setVisibility(View.VISIBLE);

        // Removing pending messages first means a repeated error restarts the 500 ms delay instead
        // of queueing two restores.
        scanSession.decodeThread.activity.activity_handler.removeMessages(0);
        scanSession.decodeThread.activity.activity_handler.sendEmptyMessageDelayed(0, 500L);
        scanSession.decodeThread.activity.isProcessQR = false;
        if (scanSession.decodeThread.activity.cameraManager != null) {
            scanSession.decodeThread.activity.cameraManager.requestPreviewFrame(scanSession.decodeThread.activity);
        }

        PayControl payControl = PayControl.getInstance();
        if (payControl != null) {
            int timeout = PayKeyUtils.timeoutMillis;
        }
    }

    @Override
    public void successFromQR(final String text, final boolean key) {
        scanSession.decodeThread.activity.activity_handler.removeMessages(0);
        // Returns the scanResult given at construction, not text; isProcessQR stays true, so no
        // further frames start a decode.
        scanSession.decodeThread.activity.finishActivity(scanResult, key);
        scanSession.decodeThread.activity.isProcessQR = true;
    }
}
