// Replaces Asn1VisibleString of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: the
// VisibleString type.
package com.objsys.asn1j.runtime;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * VisibleString, universal tag 26; octets are ASCII.
 */
public class Asn1VisibleString extends Asn1CharString {
    public static final Asn1Tag TAG = Asn1Tag.VISIBLE_STRING;

    public Asn1VisibleString() {
        super(null);
    }

    public Asn1VisibleString(String value) {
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
