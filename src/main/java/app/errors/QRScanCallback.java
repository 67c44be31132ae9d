package app.errors;

/**
 * Receives the result of a QR scan: the decoded data, or an error message.
 */
public interface QRScanCallback extends QrCallback {
}
