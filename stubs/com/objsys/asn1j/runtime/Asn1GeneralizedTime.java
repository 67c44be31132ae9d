// Replaces Asn1GeneralizedTime of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry
// serves: the GeneralizedTime type.
package com.objsys.asn1j.runtime;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * GeneralizedTime, universal tag 24, held as its text (YYYYMMDDhhmmss[.f]Z). Created with utc set, a
 * value without a zone suffix is written in UTC form, with "Z" appended.
 */
public class Asn1GeneralizedTime extends Asn1CharString {
    public static final Asn1Tag TAG = Asn1Tag.GENERALIZED_TIME;

    private final boolean utc;

    public Asn1GeneralizedTime() {
        this(false);
    }

    public Asn1GeneralizedTime(boolean utc) {
        super(null);
        this.utc = utc;
    }

    public Asn1GeneralizedTime(String value) {
        super(value);
        this.utc = value != null && value.endsWith("Z");
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        if (utc && value != null && !value.endsWith("Z") && value.indexOf('+') < 0 && value.indexOf('-') < 0) {
            value = value + "Z";
        }
        return super.encode(buffer, explicit);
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
