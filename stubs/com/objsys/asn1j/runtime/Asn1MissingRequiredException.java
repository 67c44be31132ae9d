// Replaces Asn1MissingRequiredException of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no
// registry serves: a required SEQUENCE component was not found.
package com.objsys.asn1j.runtime;

/**
 * A required component of a SEQUENCE is absent; the message names the buffer offset.
 */
public class Asn1MissingRequiredException extends Asn1Exception {

    public Asn1MissingRequiredException(Asn1BerDecodeBuffer buffer) {
        super("missing required element at offset " + buffer.getByteCount());
    }

    public Asn1MissingRequiredException(String message) {
        super(message);
    }
}
