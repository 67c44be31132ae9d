// Replaces Asn1CharString of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves:
// the base of the character string types.
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A character string: the text, the universal tag of its type and the character set of its octets.
 */
public abstract class Asn1CharString extends Asn1Type {
    public String value;

    protected Asn1CharString(String value) {
        this.value = value;
    }

    protected abstract Asn1Tag getTag();

    protected abstract Charset getCharset();

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        value = new String(decodeContents(buffer, explicit, implicitLength, getTag()), getCharset());
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return encodeContents(buffer, explicit, value.getBytes(getCharset()), getTag());
    }

    @Override
    public String toString() {
        return value;
    }
}
