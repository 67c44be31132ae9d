// Replaces Asn1Choice of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: the
// base of CHOICE types.
package com.objsys.asn1j.runtime;

/**
 * A CHOICE holds one chosen alternative and its selector; subclasses decode by the identifier they see
 * and encode the element they hold.
 */
public abstract class Asn1Choice extends Asn1Type {
    protected byte choiceID;
    protected Asn1Type element;

    protected Asn1Choice() {
    }

    public void setElement(int choiceID, Asn1Type element) {
        this.choiceID = (byte) choiceID;
        this.element = element;
    }

    public int getChoiceID() {
        return choiceID;
    }

    public Asn1Type getElement() {
        return element;
    }

    /**
     * Name of the chosen alternative.
     */
    public abstract String getElemName();

    @Override
    public String toString() {
        return getElemName() + ": " + element;
    }
}
