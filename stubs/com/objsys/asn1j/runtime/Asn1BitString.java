// Replaces Asn1BitString of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves:
// the BIT STRING type.
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * BIT STRING: numbits bits in value, first bit in the high bit of the first octet.
 */
public class Asn1BitString extends Asn1Type {
    public static final Asn1Tag TAG = Asn1Tag.BIT_STRING;

    public int numbits;
    public byte[] value;

    public Asn1BitString() {
        value = new byte[0];
    }

    public Asn1BitString(int numbits, byte[] value) {
        this.numbits = numbits;
        this.value = value;
    }

    /**
     * A string of whole octets, as public keys and signatures are carried.
     */
    public Asn1BitString(byte[] value) {
        this(value.length * 8, value);
    }

    public boolean isSet(int bit) {
        if (bit < 0 || bit >= numbits) {
            return false;
        }
        return (value[bit / 8] & (0x80 >> (bit % 8))) != 0;
    }

    /**
     * Sets or clears one bit, growing the string when the bit lies past its end.
     */
    public void set(int bit, boolean on) {
        if (bit >= numbits) {
            int bytes = bit / 8 + 1;
            if (bytes > value.length) {
                byte[] grown = new byte[bytes];
                System.arraycopy(value, 0, grown, 0, value.length);
                value = grown;
            }
            numbits = bit + 1;
        }
        if (on) {
            value[bit / 8] |= (byte) (0x80 >> (bit % 8));
        } else {
            value[bit / 8] &= (byte) ~(0x80 >> (bit % 8));
        }
    }

    /**
     * Drops trailing zero bits, as DER requires for named bit lists.
     */
    public void trim() {
        while (numbits > 0 && !isSet(numbits - 1)) {
            numbits--;
        }
        int bytes = (numbits + 7) / 8;
        if (bytes != value.length) {
            byte[] cut = new byte[bytes];
            System.arraycopy(value, 0, cut, 0, bytes);
            value = cut;
        }
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        byte[] contents = decodeContents(buffer, explicit, implicitLength, TAG);
        if (contents.length == 0 || (contents[0] & 0xFF) > 7) {
            throw new Asn1Exception("invalid BIT STRING contents");
        }
        value = new byte[contents.length - 1];
        System.arraycopy(contents, 1, value, 0, value.length);
        numbits = value.length * 8 - (contents[0] & 0xFF);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int bytes = (numbits + 7) / 8;
        if (bytes > value.length) {
            throw new Asn1Exception("BIT STRING of " + numbits + " bits holds only " + value.length + " octets");
        }
        byte[] contents = new byte[bytes + 1];
        contents[0] = (byte) (bytes * 8 - numbits);
        System.arraycopy(value, 0, contents, 1, bytes);
        if (bytes > 0 && numbits % 8 != 0) {
            contents[bytes] &= (byte) (0xFF << (8 - numbits % 8));
        }
        return encodeContents(buffer, explicit, contents, TAG);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < numbits; i++) {
            sb.append(isSet(i) ? '1' : '0');
        }
        return sb.append("'B").toString();
    }
}
