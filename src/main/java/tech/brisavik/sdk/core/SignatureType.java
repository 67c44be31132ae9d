package tech.brisavik.sdk.core;

/**
 * Signature kind: manual or automatic.
 */
public enum SignatureType {
    /**
     * С использованием ЭЦП.
     */
    SIGNATURE,
    /**
     * С использованием автоматической ЭЦП.
     */
    AUTO_SIGNATURE
}
