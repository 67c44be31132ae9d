package com.google.android.gms.internal.mlkit_common;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1Tag;

/**
 * Start of decoding an ASN.1 CHOICE: a fresh tag to read into, with the buffer marked so the
 * chosen element can read its tag again after reset.
 */
public final class Asn1Choices {

    private Asn1Choices() {
    }

    public static Asn1Tag startDecode(Asn1BerDecodeBuffer buffer, int readLimit) {
        Asn1Tag tag = new Asn1Tag();
        buffer.mark(readLimit);
        return tag;
    }
}
