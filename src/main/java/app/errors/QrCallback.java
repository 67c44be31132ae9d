/*
 * Delivers data read from a QR code with a flag saying whether it came from a PDF, or an
 * ErrorMessage.
 */
package app.errors;

public interface QrCallback {
    void successFromQR(String data, boolean fromPdf);

    void error(ErrorMessage error);
}
