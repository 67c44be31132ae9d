// Replaces Asn1UTF8String of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: the
// UTF8String type.
package com.objsys.asn1j.runtime;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * UTF8String, universal tag 12; octets are UTF-8.
 */
public class Asn1UTF8String extends Asn1CharString {
    public static final Asn1Tag TAG = Asn1Tag.UTF8_STRING;

    public Asn1UTF8String() {
        super(null);
    }

    public Asn1UTF8String(String value) {
        super(value);
    }

    @Override
    protected Asn1Tag getTag() {
        return TAG;
    }

    @Override
    protected Charset getCharset() {
        return StandardCharsets.UTF_8;
    }
}
