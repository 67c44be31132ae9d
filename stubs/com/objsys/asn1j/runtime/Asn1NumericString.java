// Replaces Asn1NumericString of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: the
// NumericString type.
package com.objsys.asn1j.runtime;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * NumericString, universal tag 18; octets are ASCII.
 */
public class Asn1NumericString extends Asn1CharString {
    public static final Asn1Tag TAG = Asn1Tag.NUMERIC_STRING;

    public Asn1NumericString() {
        super(null);
    }

    public Asn1NumericString(String value) {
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
