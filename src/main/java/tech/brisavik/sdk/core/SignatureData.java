/*
 * Serializable signature record: algorithm name, key id and signature string.
 */
package tech.brisavik.sdk.core;

import java.io.Serializable;

public final class SignatureData implements Serializable {
    private static final long serialVersionUID = 3451234123979011L;
    public String algorithm;
    public String keyId;
    public String signature;
}
