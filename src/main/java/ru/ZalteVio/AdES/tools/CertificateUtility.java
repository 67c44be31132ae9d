package ru.ZalteVio.AdES.tools;

import java.util.Set;

/**
 * Takes the certificates (X509Certificate) an operation builds and checks chains with.
 */
public interface CertificateUtility {

    void setCertificateValues(Set certificateValues);
}
