// Replaces Asn1TeletexString of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: the
// TeletexString (T61String) type.
package com.objsys.asn1j.runtime;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * TeletexString (T61String), universal tag 20; octets are read as ISO 8859-1, the Latin part T.61 shares with it.
 */
public class Asn1TeletexString extends Asn1CharString {
    public static final Asn1Tag TAG = Asn1Tag.TELETEX_STRING;

    public Asn1TeletexString() {
        super(null);
    }

    public Asn1TeletexString(String value) {
        super(value);
    }

    @Override
    protected Asn1Tag getTag() {
        return TAG;
    }

    @Override
    protected Charset getCharset() {
        return StandardCharsets.ISO_8859_1;
    }
}
