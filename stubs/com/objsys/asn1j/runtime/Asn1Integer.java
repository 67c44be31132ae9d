// Replaces Asn1Integer of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves:
// the INTEGER type for values that fit a long.
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.math.BigInteger;

/**
 * INTEGER held in a long; larger values need Asn1BigInteger.
 */
public class Asn1Integer extends Asn1Type {
    public static final Asn1Tag TAG = Asn1Tag.INTEGER;

    public long value;

    public Asn1Integer() {
    }

    public Asn1Integer(long value) {
        this.value = value;
    }

    /**
     * The tag this value is written under; ENUMERATED reuses the integer coding with its own tag.
     */
    protected Asn1Tag getTag() {
        return TAG;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        byte[] contents = decodeContents(buffer, explicit, implicitLength, getTag());
        if (contents.length == 0 || contents.length > 8) {
            throw new Asn1Exception("INTEGER of " + contents.length + " octets does not fit a long");
        }
        value = new BigInteger(contents).longValue();
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return encodeContents(buffer, explicit, BigInteger.valueOf(value).toByteArray(), getTag());
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
