// Replaces Asn1BerDecodeContext of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry
// serves: tracks the end of a constructed element while its components are read.
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * The span of one constructed element's contents: a definite length ends at a byte offset, an
 * indefinite one at its end-of-contents marker.
 */
public class Asn1BerDecodeContext {
    private final Asn1BerDecodeBuffer buffer;
    private final boolean indefinite;
    private final int end;
    private boolean eocSeen;

    public Asn1BerDecodeContext(Asn1BerDecodeBuffer buffer, int length) {
        this.buffer = buffer;
        this.indefinite = length == Asn1Type.INDEFINITE_LENGTH;
        this.end = indefinite ? -1 : buffer.getByteCount() + length;
    }

    /**
     * True once every byte of the contents was read; for the indefinite form, the end-of-contents
     * marker is consumed the first time it is met.
     */
    public boolean expired() {
        if (indefinite) {
            if (!eocSeen) {
                eocSeen = buffer.matchEOC();
            }
            return eocSeen || buffer.atEnd();
        }
        return buffer.getByteCount() >= end;
    }

    /**
     * True when the next component carries the given identifier; its length goes to elemLen. With
     * advance the identifier and length are consumed, otherwise the position stays on the identifier so
     * that the component's own decode reads it again.
     */
    public boolean matchElemTag(short tagClass, short form, int idCode, IntHolder elemLen, boolean advance)
            throws Asn1Exception, IOException {
        if (expired()) {
            return false;
        }
        int saved = buffer.getByteCount();
        Asn1Tag tag = new Asn1Tag();
        int len = buffer.decodeTagAndLength(tag);
        if (!tag.equals(tagClass, form, idCode)) {
            buffer.setPosition(saved);
            return false;
        }
        if (elemLen != null) {
            elemLen.value = len;
        }
        if (!advance) {
            buffer.setPosition(saved);
        }
        return true;
    }

    public boolean matchElemTag(Asn1Tag tag, IntHolder elemLen, boolean advance) throws Asn1Exception, IOException {
        return matchElemTag(tag.mClass, tag.mForm, tag.mIDCode, elemLen, advance);
    }
}
