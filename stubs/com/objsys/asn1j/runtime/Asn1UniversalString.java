// Replaces Asn1UniversalString of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry
// serves: the UniversalString type.
package com.objsys.asn1j.runtime;

import java.nio.charset.Charset;

/**
 * UniversalString, universal tag 28; octets are UTF-32 big-endian.
 */
public class Asn1UniversalString extends Asn1CharString {
    public static final Asn1Tag TAG = Asn1Tag.UNIVERSAL_STRING;
    private static final Charset UTF_32BE = Charset.forName("UTF-32BE");

    public Asn1UniversalString() {
        super(null);
    }

    public Asn1UniversalString(String value) {
        super(value);
    }

    @Override
    protected Asn1Tag getTag() {
        return TAG;
    }

    @Override
    protected Charset getCharset() {
        return UTF_32BE;
    }
}
