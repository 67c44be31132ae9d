// Replaces Asn1Tag of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry serves: a BER
// identifier (class, form, number).
package com.objsys.asn1j.runtime;

/**
 * BER identifier octets: class (UNIV, APPL, CTXT, PRIV), form (PRIM or CONS) and tag number.
 */
public class Asn1Tag {
    public static final short UNIV = 0;
    public static final short APPL = 0x40;
    public static final short CTXT = 0x80;
    public static final short PRIV = 0xC0;

    public static final short PRIM = 0;
    public static final short CONS = 0x20;

    public static final Asn1Tag EOC = new Asn1Tag(UNIV, PRIM, 0);
    public static final Asn1Tag BOOLEAN = new Asn1Tag(UNIV, PRIM, 1);
    public static final Asn1Tag INTEGER = new Asn1Tag(UNIV, PRIM, 2);
    public static final Asn1Tag BIT_STRING = new Asn1Tag(UNIV, PRIM, 3);
    public static final Asn1Tag OCTET_STRING = new Asn1Tag(UNIV, PRIM, 4);
    public static final Asn1Tag NULL = new Asn1Tag(UNIV, PRIM, 5);
    public static final Asn1Tag OBJECT_IDENTIFIER = new Asn1Tag(UNIV, PRIM, 6);
    public static final Asn1Tag ENUMERATED = new Asn1Tag(UNIV, PRIM, 10);
    public static final Asn1Tag UTF8_STRING = new Asn1Tag(UNIV, PRIM, 12);
    public static final Asn1Tag SEQUENCE = new Asn1Tag(UNIV, CONS, 16);
    public static final Asn1Tag SET = new Asn1Tag(UNIV, CONS, 17);
    public static final Asn1Tag NUMERIC_STRING = new Asn1Tag(UNIV, PRIM, 18);
    public static final Asn1Tag PRINTABLE_STRING = new Asn1Tag(UNIV, PRIM, 19);
    public static final Asn1Tag TELETEX_STRING = new Asn1Tag(UNIV, PRIM, 20);
    public static final Asn1Tag IA5_STRING = new Asn1Tag(UNIV, PRIM, 22);
    public static final Asn1Tag UTC_TIME = new Asn1Tag(UNIV, PRIM, 23);
    public static final Asn1Tag GENERALIZED_TIME = new Asn1Tag(UNIV, PRIM, 24);
    public static final Asn1Tag VISIBLE_STRING = new Asn1Tag(UNIV, PRIM, 26);
    public static final Asn1Tag UNIVERSAL_STRING = new Asn1Tag(UNIV, PRIM, 28);
    public static final Asn1Tag BMP_STRING = new Asn1Tag(UNIV, PRIM, 30);

    public short mClass;
    public short mForm;
    public int mIDCode;

    /**
     * An empty tag, filled in by Asn1BerDecodeBuffer.decodeTagAndLength.
     */
    public Asn1Tag() {
    }

    public Asn1Tag(short tagClass, short form, int idCode) {
        this.mClass = tagClass;
        this.mForm = form;
        this.mIDCode = idCode;
    }

    public boolean equals(short tagClass, short form, int idCode) {
        return mClass == tagClass && mForm == form && mIDCode == idCode;
    }

    /**
     * Same class and number, whatever the form; BER lets strings come primitive or constructed.
     */
    public boolean equalsIgnoreForm(Asn1Tag tag) {
        return mClass == tag.mClass && mIDCode == tag.mIDCode;
    }

    public boolean isEOC() {
        return equals(UNIV, PRIM, 0);
    }

    public boolean isConstructed() {
        return mForm == CONS;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Asn1Tag)) return false;
        Asn1Tag t = (Asn1Tag) o;
        return equals(t.mClass, t.mForm, t.mIDCode);
    }

    @Override
    public int hashCode() {
        return (mClass | mForm) * 31 + mIDCode;
    }

    @Override
    public String toString() {
        String cls;
        switch (mClass) {
            case UNIV: cls = "UNIVERSAL"; break;
            case APPL: cls = "APPLICATION"; break;
            case CTXT: cls = "CONTEXT"; break;
            default: cls = "PRIVATE"; break;
        }
        return "[" + cls + " " + mIDCode + (mForm == CONS ? " CONS" : " PRIM") + "]";
    }
}
