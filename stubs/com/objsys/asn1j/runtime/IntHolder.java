// Replaces IntHolder of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: an
// int passed out of a call.
package com.objsys.asn1j.runtime;

/**
 * Mutable int, used to hand a decoded length back to the caller.
 */
public class IntHolder {
    public int value;

    public IntHolder() {
    }

    public IntHolder(int value) {
        this.value = value;
    }
}
