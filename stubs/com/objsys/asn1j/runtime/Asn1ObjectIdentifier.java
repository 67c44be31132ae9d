// Replaces Asn1ObjectIdentifier of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry
// serves: the OBJECT IDENTIFIER type.
package com.objsys.asn1j.runtime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * OBJECT IDENTIFIER held as its arcs; two identifiers are equal when their arcs are.
 */
public class Asn1ObjectIdentifier extends Asn1Type {
    public static final Asn1Tag TAG = Asn1Tag.OBJECT_IDENTIFIER;

    public int[] value;

    public Asn1ObjectIdentifier() {
    }

    public Asn1ObjectIdentifier(int[] value) {
        this.value = value;
    }

    /**
     * From dotted form, e.g. "1.2.643.7.1.1.1.1".
     */
    public Asn1ObjectIdentifier(String dotted) {
        String[] parts = dotted.trim().split("\\.");
        value = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            value[i] = Integer.parseInt(parts[i]);
        }
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        byte[] contents = decodeContents(buffer, explicit, implicitLength, TAG);
        if (contents.length == 0 || (contents[contents.length - 1] & 0x80) != 0) {
            throw new Asn1Exception("invalid OBJECT IDENTIFIER contents");
        }
        int[] arcs = new int[contents.length + 1];
        int count = 0;
        long sub = 0;
        for (byte b : contents) {
            sub = (sub << 7) | (b & 0x7F);
            if (sub > Integer.MAX_VALUE) {
                throw new Asn1Exception("OBJECT IDENTIFIER arc too large");
            }
            if ((b & 0x80) == 0) {
                if (count == 0) {
                    int first = sub < 80 ? (int) (sub / 40) : 2;
                    arcs[count++] = first;
                    arcs[count++] = (int) (sub - first * 40L);
                } else {
                    arcs[count++] = (int) sub;
                }
                sub = 0;
            }
        }
        value = Arrays.copyOf(arcs, count);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        if (value == null || value.length < 2 || value[0] > 2 || (value[0] < 2 && value[1] > 39)) {
            throw new Asn1Exception("invalid OBJECT IDENTIFIER " + this);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeArc(out, value[0] * 40L + value[1]);
        for (int i = 2; i < value.length; i++) {
            writeArc(out, value[i]);
        }
        return encodeContents(buffer, explicit, out.toByteArray(), TAG);
    }

    private static void writeArc(ByteArrayOutputStream out, long arc) {
        int groups = 1;
        for (long rest = arc >>> 7; rest != 0; rest >>>= 7) {
            groups++;
        }
        for (int g = groups - 1; g >= 0; g--) {
            int bits = (int) ((arc >>> (7 * g)) & 0x7F);
            out.write(g == 0 ? bits : bits | 0x80);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Asn1ObjectIdentifier && Arrays.equals(value, ((Asn1ObjectIdentifier) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            if (i > 0) sb.append('.');
            sb.append(value[i]);
        }
        return sb.toString();
    }
}
