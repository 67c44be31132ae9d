// Replaces Asn1BMPString of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: the
// BMPString type.
package com.objsys.asn1j.runtime;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * BMPString, universal tag 30; octets are UTF-16 big-endian.
 */
public class Asn1BMPString extends Asn1CharString {
    public static final Asn1Tag TAG = Asn1Tag.BMP_STRING;

    public Asn1BMPString() {
        super(null);
    }

    public Asn1BMPString(String value) {
        super(value);
    }

    @Override
    protected Asn1Tag getTag() {
        return TAG;
    }

    @Override
    protected Charset getCharset() {
        return StandardCharsets.UTF_16BE;
    }
}
