/*
 * Delivers a result string together with a Certificate on success, or an ErrorMessage when the
 * operation fails.
 */
package app.errors;

import java.security.cert.Certificate;

public interface CertificateCallback {
    void success(String data, Certificate certificate);

    void error(ErrorMessage error);
}
