// Replaces Asn1ConsVioException of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry
// serves: a value broke its SIZE or range constraint.
package com.objsys.asn1j.runtime;

/**
 * A value or a size is outside the constraint of its type.
 */
public class Asn1ConsVioException extends Asn1Exception {

    public Asn1ConsVioException(String name, long value) {
        super("constraint violated: " + name + " = " + value);
    }
}
