// Replaces Asn1Enumerated of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves:
// the ENUMERATED type.
package com.objsys.asn1j.runtime;

/**
 * ENUMERATED: integer coding under its own universal tag 10.
 */
public class Asn1Enumerated extends Asn1Integer {
    public static final Asn1Tag TAG = Asn1Tag.ENUMERATED;

    public Asn1Enumerated() {
    }

    public Asn1Enumerated(long value) {
        super(value);
    }

    @Override
    protected Asn1Tag getTag() {
        return TAG;
    }
}
