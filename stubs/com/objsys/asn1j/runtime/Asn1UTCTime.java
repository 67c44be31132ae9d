// Replaces Asn1UTCTime of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: the
// UTCTime type.
package com.objsys.asn1j.runtime;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * UTCTime, universal tag 23, held as its text (YYMMDDhhmm[ss]Z).
 */
public class Asn1UTCTime extends Asn1CharString {
    public static final Asn1Tag TAG = Asn1Tag.UTC_TIME;

    public Asn1UTCTime() {
        super(null);
    }

    public Asn1UTCTime(String value) {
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
