// Replaces Asn1PrintableString of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: the
// PrintableString type.
package com.objsys.asn1j.runtime;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * PrintableString, universal tag 19; octets are ASCII.
 */
public class Asn1PrintableString extends Asn1CharString {
    public static final Asn1Tag TAG = Asn1Tag.PRINTABLE_STRING;

    public Asn1PrintableString() {
        super(null);
    }

    public Asn1PrintableString(String value) {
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
