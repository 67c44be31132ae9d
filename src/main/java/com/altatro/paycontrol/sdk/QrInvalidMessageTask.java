/*
 * Runs on the UI thread to show the localized QR-code-not-valid message in the scanner's info text
 * and to hide the progress bar. Both modes produce the same display.
 */
package com.altatro.paycontrol.sdk;

import android.view.View;

public final class QrInvalidMessageTask implements Runnable {
    public final QrDecodeThread decodeThread;
    /**
     * QrDecodeThread passes 0 when decoding returned no result and 1 after an exception.
     */
    public final int mode;

    public QrInvalidMessageTask(QrDecodeThread qrDecodeThread, int i) {
        this.mode = i;
        this.decodeThread = qrDecodeThread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                QrDecodeThread qrDecodeThread = this.decodeThread;
                qrDecodeThread.activity.txt_scan_info.setText(qrDecodeThread.activity.getLocalizationMsg(ScanMessage.MSG_QR_CODE_NOT_VALID));
                qrDecodeThread.activity.progressBar.setVisibility(View.GONE);
                return;
            default:
                QrDecodeThread qrDecodeThread2 = this.decodeThread;
                qrDecodeThread2.activity.txt_scan_info.setText(qrDecodeThread2.activity.getLocalizationMsg(ScanMessage.MSG_QR_CODE_NOT_VALID));
                qrDecodeThread2.activity.progressBar.setVisibility(View.GONE);
                return;
        }
    }
}
