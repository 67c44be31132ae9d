// Replaces Asn1BerEncodeBuffer of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry
// serves: builds BER data from the back, so that a length can be written after its contents.
package com.objsys.asn1j.runtime;

/**
 * Encoding buffer filled from the end toward the front: an element writes its contents first, then its
 * length and identifier in front of them. Every method returns the number of bytes it added.
 */
public class Asn1BerEncodeBuffer {
    private byte[] data;
    private int offset;

    public Asn1BerEncodeBuffer() {
        this(256);
    }

    public Asn1BerEncodeBuffer(int initialSize) {
        data = new byte[Math.max(initialSize, 16)];
        offset = data.length;
    }

    private void ensure(int more) {
        if (offset >= more) {
            return;
        }
        int used = data.length - offset;
        int size = data.length * 2;
        while (size - used < more) {
            size *= 2;
        }
        byte[] grown = new byte[size];
        System.arraycopy(data, offset, grown, size - used, used);
        data = grown;
        offset = size - used;
    }

    public int copy(byte b) {
        ensure(1);
        data[--offset] = b;
        return 1;
    }

    public int copy(byte[] bytes) {
        return copy(bytes, 0, bytes.length);
    }

    public int copy(byte[] bytes, int from, int length) {
        ensure(length);
        offset -= length;
        System.arraycopy(bytes, from, data, offset, length);
        return length;
    }

    public int encodeLength(int length) {
        if (length < 0x80) {
            return copy((byte) length);
        }
        int count = 0;
        int rest = length;
        while (rest != 0) {
            copy((byte) rest);
            rest >>>= 8;
            count++;
        }
        copy((byte) (0x80 | count));
        return count + 1;
    }

    public int encodeTag(Asn1Tag tag) {
        int first = tag.mClass | tag.mForm;
        if (tag.mIDCode < 0x1F) {
            return copy((byte) (first | tag.mIDCode));
        }
        int count = 0;
        int rest = tag.mIDCode;
        boolean last = true;
        do {
            copy((byte) ((rest & 0x7F) | (last ? 0 : 0x80)));
            rest >>>= 7;
            last = false;
            count++;
        } while (rest != 0);
        copy((byte) (first | 0x1F));
        return count + 1;
    }

    /**
     * Writes length and identifier in front of contents of the given length.
     */
    public int encodeTagAndLength(Asn1Tag tag, int length) {
        int n = encodeLength(length);
        return n + encodeTag(tag);
    }

    public int encodeTagAndLength(short tagClass, short form, int idCode, int length) {
        return encodeTagAndLength(new Asn1Tag(tagClass, form, idCode), length);
    }

    public int getMsgLength() {
        return data.length - offset;
    }

    /**
     * A copy of everything encoded so far.
     */
    public byte[] getMsgCopy() {
        byte[] out = new byte[data.length - offset];
        System.arraycopy(data, offset, out, 0, out.length);
        return out;
    }

    public void reset() {
        offset = data.length;
    }
}
