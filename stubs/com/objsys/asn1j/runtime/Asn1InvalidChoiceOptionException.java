// Replaces Asn1InvalidChoiceOptionException of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no
// registry serves: a CHOICE met a tag or a selector of none of its alternatives.
package com.objsys.asn1j.runtime;

/**
 * A CHOICE was decoded from a tag of none of its alternatives, or encoded with no valid alternative set.
 */
public class Asn1InvalidChoiceOptionException extends Asn1Exception {

    public Asn1InvalidChoiceOptionException() {
        super("invalid CHOICE option selected");
    }

    public Asn1InvalidChoiceOptionException(Asn1BerDecodeBuffer buffer, Asn1Tag tag) {
        super("invalid CHOICE option " + tag + " at offset " + buffer.getByteCount());
    }
}
