// Replaces Asn1SeqOrderException of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry
// serves: SEQUENCE components arrived out of order.
package com.objsys.asn1j.runtime;

/**
 * A known SEQUENCE component was found after the position where it belongs.
 */
public class Asn1SeqOrderException extends Asn1Exception {

    public Asn1SeqOrderException() {
        super("SEQUENCE elements out of order");
    }
}
