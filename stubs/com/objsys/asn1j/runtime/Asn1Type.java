// Replaces Asn1Type of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: the
// base of every encodable ASN.1 value.
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * Base of ASN.1 values. decode with explicit reads the element's own identifier and length; without it
 * the caller already read an (implicit) identifier and passes the contents length. encode with explicit
 * writes identifier and length in front of the contents.
 */
public abstract class Asn1Type {
    /**
     * Length value that stands for the BER indefinite form.
     */
    public static final int INDEFINITE_LENGTH = -9999;

    public abstract void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException;

    public abstract int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception;

    public void decode(Asn1BerDecodeBuffer buffer) throws Asn1Exception, IOException {
        decode(buffer, true, 0);
    }

    public int encode(Asn1BerEncodeBuffer buffer) throws Asn1Exception {
        return encode(buffer, true);
    }

    /**
     * Reads an identifier, checks it against tag, and returns the length that follows.
     */
    public int matchTag(Asn1BerDecodeBuffer buffer, Asn1Tag tag) throws Asn1Exception, IOException {
        Asn1Tag read = new Asn1Tag();
        int len = buffer.decodeTagAndLength(read);
        if (!read.equals(tag)) {
            throw new Asn1Exception("expected tag " + tag + " but found " + read + " at offset "
                    + buffer.getByteCount());
        }
        return len;
    }

    public int matchTag(Asn1BerDecodeBuffer buffer, short tagClass, short form, int idCode)
            throws Asn1Exception, IOException {
        return matchTag(buffer, new Asn1Tag(tagClass, form, idCode));
    }

    /**
     * Reads the contents of a primitive type with the given universal tag; the constructed (segmented)
     * form is accepted too, as BER allows for strings.
     */
    protected byte[] decodeContents(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength, Asn1Tag tag)
            throws Asn1Exception, IOException {
        if (!explicit) {
            return buffer.readBytes(implicitLength);
        }
        Asn1Tag read = new Asn1Tag();
        int len = buffer.decodeTagAndLength(read);
        if (!read.equalsIgnoreForm(tag)) {
            throw new Asn1Exception("expected tag " + tag + " but found " + read + " at offset "
                    + buffer.getByteCount());
        }
        return buffer.readContents(read, len);
    }

    /**
     * Writes primitive contents, with identifier and length when explicit.
     */
    protected int encodeContents(Asn1BerEncodeBuffer buffer, boolean explicit, byte[] contents, Asn1Tag tag) {
        int len = buffer.copy(contents);
        if (explicit) {
            len += buffer.encodeTagAndLength(tag, len);
        }
        return len;
    }

    /**
     * The DER encoding of this value.
     */
    public byte[] getEncoded() throws Asn1Exception {
        Asn1BerEncodeBuffer buffer = new Asn1BerEncodeBuffer();
        encode(buffer, true);
        return buffer.getMsgCopy();
    }
}
