// Replaces Asn1OctetString of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves:
// the OCTET STRING type.
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * OCTET STRING; the constructed (segmented) BER form is joined on decode.
 */
public class Asn1OctetString extends Asn1Type {
    public static final Asn1Tag TAG = Asn1Tag.OCTET_STRING;

    public byte[] value;

    public Asn1OctetString() {
    }

    public Asn1OctetString(byte[] value) {
        this.value = value;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        value = decodeContents(buffer, explicit, implicitLength, TAG);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return encodeContents(buffer, explicit, value, TAG);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
