// Replaces Asn1Boolean of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves:
// the BOOLEAN type.
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * BOOLEAN; any non-zero octet decodes as true, true encodes as 0xFF.
 */
public class Asn1Boolean extends Asn1Type {
    public static final Asn1Tag TAG = Asn1Tag.BOOLEAN;

    public boolean value;

    public Asn1Boolean() {
    }

    public Asn1Boolean(boolean value) {
        this.value = value;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        byte[] contents = decodeContents(buffer, explicit, implicitLength, TAG);
        if (contents.length != 1) {
            throw new Asn1Exception("BOOLEAN of " + contents.length + " octets");
        }
        value = contents[0] != 0;
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return encodeContents(buffer, explicit, new byte[] {(byte) (value ? 0xFF : 0)}, TAG);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
