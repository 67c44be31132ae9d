// Replaces Asn1Null of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: the
// NULL type.
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * NULL: no contents.
 */
public class Asn1Null extends Asn1Type {
    public static final Asn1Tag TAG = Asn1Tag.NULL;

    public Asn1Null() {
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        byte[] contents = decodeContents(buffer, explicit, implicitLength, TAG);
        if (contents.length != 0) {
            throw new Asn1Exception("NULL with " + contents.length + " octets of contents");
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return explicit ? buffer.encodeTagAndLength(TAG, 0) : 0;
    }

    @Override
    public String toString() {
        return "NULL";
    }
}
