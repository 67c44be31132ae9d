// Replaces Asn1OpenType of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: an
// ANY value kept in its encoded form.
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * ANY (open type): the value is kept as the octets read. Decoded with explicit, value is the whole
 * element (identifier, length, contents); decoded implicitly, value is the contents alone. encode writes
 * value back as it stands, so it must be used with the same tagging it was decoded with.
 */
public class Asn1OpenType extends Asn1Type {
    public byte[] value;

    public Asn1OpenType() {
    }

    public Asn1OpenType(byte[] encoded) {
        this.value = encoded;
    }

    /**
     * Holds the complete encoding of the given value.
     */
    public Asn1OpenType(Asn1Type type) throws Asn1Exception {
        this.value = type.getEncoded();
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        if (explicit) {
            value = buffer.readElement();
        } else if (implicitLength == INDEFINITE_LENGTH) {
            Asn1BerEncodeBuffer contents = new Asn1BerEncodeBuffer();
            java.util.List<byte[]> parts = new java.util.ArrayList<>();
            while (!buffer.matchEOC()) {
                parts.add(buffer.readElement());
            }
            for (int i = parts.size() - 1; i >= 0; i--) {
                contents.copy(parts.get(i));
            }
            value = contents.getMsgCopy();
        } else {
            value = buffer.readBytes(implicitLength);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return buffer.copy(value);
    }

    /**
     * Decodes the held octets into the given type.
     */
    public void decodeInto(Asn1Type type) throws Asn1Exception, IOException {
        type.decode(new Asn1BerDecodeBuffer(value));
    }
}
