package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1BMPString;
import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1CharString;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1TeletexString;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.Asn1UniversalString;

import java.io.IOException;

/**
 * DirectoryString CHOICE { teletexString, printableString, universalString, utf8String, bmpString
 * }, the value of the X.520 name attributes; a non-empty string of at most upperBound characters.
 */
public class DirectoryString extends Asn1Choice {

    public static final byte _TELETEXSTRING = (byte) 1;
    public static final byte _PRINTABLESTRING = (byte) 2;
    public static final byte _UNIVERSALSTRING = (byte) 3;
    public static final byte _UTF8STRING = (byte) 4;
    public static final byte _BMPSTRING = (byte) 5;

    /**
     * Most characters the string may hold.
     */
    private final long upperBound;

    public DirectoryString () {
        this(Integer.MAX_VALUE);
    }

    /**
     * For the attribute types that give the string their own upper bound.
     */
    protected DirectoryString (long upperBound) {
        super();
        this.upperBound = upperBound;
    }

    public DirectoryString (byte choiceID, Asn1Type element) {
        this();
        setElement(choiceID, element);
    }

    @Override
    public void decode (Asn1BerDecodeBuffer xdr, boolean explicit,
                        int numArgs) throws Asn1Exception, IOException {

        Asn1Tag         tag = xdr.peekTag();

        if (tag.equals((short) 0, (short) 0, 20)) {
            element = new Asn1TeletexString();
            setElement(_TELETEXSTRING, element);
            element.decode(xdr, true, 0);
        } else if (tag.equals((short) 0, (short) 0, 19)) {
            element = new Asn1PrintableString();
            setElement(_PRINTABLESTRING, element);
            element.decode(xdr, true, 0);
        } else if (tag.equals((short) 0, (short) 0, 28)) {
            element = new Asn1UniversalString();
            setElement(_UNIVERSALSTRING, element);
            element.decode(xdr, true, 0);
        } else if (tag.equals((short) 0, (short) 0, 12)) {
            element = new Asn1UTF8String();
            setElement(_UTF8STRING, element);
            element.decode(xdr, true, 0);
        } else if (tag.equals((short) 0, (short) 0, 30)) {
            element = new Asn1BMPString();
            setElement(_BMPSTRING, element);
            element.decode(xdr, true, 0);
        } else {
            throw new Asn1InvalidChoiceOptionException (xdr, tag);
        }
        checkSize();
    }

    /**
     * The string must hold between 1 and upperBound characters.
     */
    protected void checkSize() throws Asn1ConsVioException {
        String text = ((Asn1CharString) element).value;
        int length = text == null ? 0 : text.codePointCount(0, text.length());
        if (length < 1 || length > upperBound) {
            throw new Asn1ConsVioException("value.length", length);
        }
    }

    @Override
    public int encode (Asn1BerEncodeBuffer xdr, boolean explicit) throws Asn1Exception {
        int codeLength = 0;

        if (element != null) {
            checkSize();
        }
        switch (this.choiceID) {
            case _TELETEXSTRING :
                codeLength = ((Asn1TeletexString) element).encode(xdr, true);
                break;
            case _PRINTABLESTRING :
                codeLength = ((Asn1PrintableString) element).encode(xdr, true);
                break;
            case _UNIVERSALSTRING :
                codeLength = ((Asn1UniversalString) element).encode(xdr, true);
                break;
            case _UTF8STRING :
                codeLength = ((Asn1UTF8String) element).encode(xdr, true);
                break;
            case _BMPSTRING :
                codeLength = ((Asn1BMPString) element).encode(xdr, true);
                break;
            default : throw new Asn1InvalidChoiceOptionException();
        }

        return codeLength;
    }

    @Override
    public String getElemName() {
        switch( choiceID ) {
            case _TELETEXSTRING : return "teletexString";
            case _PRINTABLESTRING : return "printableString";
            case _UNIVERSALSTRING : return "universalString";
            case _UTF8STRING : return "utf8String";
            case _BMPSTRING : return "bmpString";
            default : return "UNDEFINED";
        }
    }

    public void set_teletexString (Asn1TeletexString value) {
        setElement (_TELETEXSTRING, value);
    }

    public void set_printableString (Asn1PrintableString value) {
        setElement (_PRINTABLESTRING, value);
    }

    public void set_universalString (Asn1UniversalString value) {
        setElement (_UNIVERSALSTRING, value);
    }

    public void set_utf8String (Asn1UTF8String value) {
        setElement (_UTF8STRING, value);
    }

    public void set_bmpString (Asn1BMPString value) {
        setElement (_BMPSTRING, value);
    }

}
