// Replaces Asn1IA5String of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: the
// IA5String type.
package com.objsys.asn1j.runtime;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * IA5String, universal tag 22; octets are ASCII.
 */
public class Asn1IA5String extends Asn1CharString {
    public static final Asn1Tag TAG = Asn1Tag.IA5_STRING;

    public Asn1IA5String() {
        super(null);
    }

    public Asn1IA5String(String value) {
        super(value);
    }

    @Override
    protected Asn1Tag getTag() {
        return TAG;
    }

    @Override
    protected Charset getCharset() {
        return StandardCharsets.US_ASCII;
    }
}
