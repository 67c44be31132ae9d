// Replaces Asn1BigInteger of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves:
// the INTEGER type of any size (serial numbers, domain parameters).
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.math.BigInteger;

/**
 * INTEGER of any size, two's complement on the wire.
 */
public class Asn1BigInteger extends Asn1Type {
    public static final Asn1Tag TAG = Asn1Tag.INTEGER;

    public BigInteger value;

    public Asn1BigInteger() {
    }

    public Asn1BigInteger(BigInteger value) {
        this.value = value;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        byte[] contents = decodeContents(buffer, explicit, implicitLength, TAG);
        if (contents.length == 0) {
            throw new Asn1Exception("INTEGER without contents");
        }
        value = new BigInteger(contents);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return encodeContents(buffer, explicit, value.toByteArray(), TAG);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
