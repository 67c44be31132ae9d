package com.google.android.gms.internal.mlkit_common;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1Tag;

/**
 * Start of decoding an ASN.1 CHOICE: a fresh tag to read into, with the buffer marked so the
 * chosen element can read its tag again after reset.
 */
public final class c0_2 {

    private c0_2() {
    }

    public static Asn1Tag d(Asn1BerDecodeBuffer buffer, int readLimit) {
        Asn1Tag tag = new Asn1Tag();
        buffer.mark(readLimit);
        return tag;
    }
}
