package com.altatro.paycontrol.sdk;

/**
 * The listener QrDecodeResultTask gives the server check of a decoded code; see QrResultListener.
 */
class PCQRScannerActivity$Recognizer$ResultTask$QrResultListener extends QrResultListener {

    PCQRScannerActivity$Recognizer$ResultTask$QrResultListener(QrDecodeResultTask scanSession, String scanResult) {
        super(scanSession, scanResult);
    }
}
