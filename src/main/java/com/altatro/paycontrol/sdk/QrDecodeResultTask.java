/*
 * Runs on the UI thread after QrDecodeThread has decoded a QR code. It hides the progress bar,
 * reads the decoded text from the activity and checks its line structure. The outcome goes to a
 * DecodedCodeListener, either as successFromQR with a flag or as error with ErrorMessage(1).
 */
package com.altatro.paycontrol.sdk;

import android.view.View;

import app.errors.ErrorMessage;
import app.errors.QrCallback;

public final class QrDecodeResultTask implements Runnable {
    public final QrDecodeThread decodeThread;

    public QrDecodeResultTask(QrDecodeThread qrDecodeThread) {
        this.decodeThread = qrDecodeThread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        QrDecodeThread qrDecodeThread = this.decodeThread;
        qrDecodeThread.activity.progressBar.setVisibility(View.GONE);
        String qrText = qrDecodeThread.activity.rawResult.getText();
        QrCallback qrResultListener = new DecodedCodeListener(this, qrText);
        int flags = PayKeyUtils.timeoutMillis;
        if (qrText != null && !qrText.isEmpty()) {
            // Splitting on \n and then removing \r makes text with CRLF line endings give the same
            // lines as text with LF.
            String[] lines = qrText.split("\\n");
            for (int i = 0; i < lines.length; i++) {
                lines[i] = lines[i].replaceAll("\\r", "");
            }
            // Integer.valueOf throws on a 3-character first line that is not numeric; such a
            // code is reported as invalid.
            try {
                // A first line of 203 is accepted on its own, with flag false. A first line of 201
                // or 202 also needs 6 to 9 lines in total and passes flag true. For example, "202"
                // followed by five more lines succeeds, while "202" with four lines in total is an
                // error.
                if (lines.length > 0 && lines[0].length() == 3 && Integer.valueOf(lines[0]).compareTo(Integer.valueOf(203)) == 0) {
                    qrResultListener.successFromQR(qrText, false);
                } else if (lines.length >= 6 && lines.length <= 9 && lines[0].length() == 3) {
                    if (Integer.valueOf(lines[0]).compareTo(Integer.valueOf(201)) != 0
                            && Integer.valueOf(lines[0]).compareTo(Integer.valueOf(202)) != 0) {
                        qrResultListener.error(new ErrorMessage(1));
                    } else {
                        qrResultListener.successFromQR(qrText, true);
                    }
                } else {
                    qrResultListener.error(new ErrorMessage(1));
                }
            } catch (NumberFormatException e) {
                qrResultListener.error(new ErrorMessage(1));
            }
        } else {
            qrResultListener.error(new ErrorMessage(1));
        }
    }

    /**
     * The listener QrDecodeResultTask gives the server check of a decoded code; see QrResultListener.
     */
    static class DecodedCodeListener extends QrResultListener {

        DecodedCodeListener(QrDecodeResultTask scanSession, String scanResult) {
            super(scanSession, scanResult);
        }
    }
}
