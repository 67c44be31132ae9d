/*
 * States a certificate can be in, from undefined through issued, revoked or expired.
 */
package tech.brisavik.sdk.core;

public enum CertificateStatus {
    UNDEFINED,
    CERT_REQUEST_INFO_CREATED,
    CERT_REQUEST_CREATED,
    CERT_ISSUED,
    CERT_ISSUE_ERROR,
    CERT_REVOKED,
    CERT_EXPIRED,
    INVALID;
}
