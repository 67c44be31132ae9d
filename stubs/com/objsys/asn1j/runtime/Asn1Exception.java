// Replaces Asn1Exception of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves:
// the base of every encode and decode error.
package com.objsys.asn1j.runtime;

/**
 * Base of the errors raised while encoding or decoding BER data.
 */
public class Asn1Exception extends Exception {

    public Asn1Exception() {
        super();
    }

    public Asn1Exception(String message) {
        super(message);
    }

    public Asn1Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
