package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1IA5String;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;

/**
 * GeneralName CHOICE of nine context-tagged forms; the structured ones (otherName, x400Address,
 * directoryName, ediPartyName) are kept encoded.
 */
public class GeneralName extends Asn1Choice {

    public static final byte _OTHERNAME = (byte) 1;
    public static final byte _RFC822NAME = (byte) 2;
    public static final byte _DNSNAME = (byte) 3;
    public static final byte _X400ADDRESS = (byte) 4;
    public static final byte _DIRECTORYNAME = (byte) 5;
    public static final byte _EDIPARTYNAME = (byte) 6;
    public static final byte _UNIFORMRESOURCEIDENTIFIER = (byte) 7;
    public static final byte _IPADDRESS = (byte) 8;
    public static final byte _REGISTEREDID = (byte) 9;

    public GeneralName () {
        super();
    }

    public GeneralName (byte choiceID, Asn1Type element) {
        setElement(choiceID, element);
    }

    @Override
    public void decode (Asn1BerDecodeBuffer xdr, boolean explicit,
                        int numArgs) throws Asn1Exception, IOException {

        Asn1Tag         tag = xdr.peekTag();

        if (tag.equals((short) 128, (short) 32, 0)) {
            element = new Asn1OpenType();
            setElement(_OTHERNAME, element);
            int len0 = matchTag(xdr, tag);
            element.decode(xdr, false, len0);
        } else if (tag.equals((short) 128, (short) 0, 1)) {
            element = new Asn1IA5String();
            setElement(_RFC822NAME, element);
            int len0 = matchTag(xdr, tag);
            element.decode(xdr, false, len0);
        } else if (tag.equals((short) 128, (short) 0, 2)) {
            element = new Asn1IA5String();
            setElement(_DNSNAME, element);
            int len0 = matchTag(xdr, tag);
            element.decode(xdr, false, len0);
        } else if (tag.equals((short) 128, (short) 32, 3)) {
            element = new Asn1OpenType();
            setElement(_X400ADDRESS, element);
            int len0 = matchTag(xdr, tag);
            element.decode(xdr, false, len0);
        } else if (tag.equals((short) 128, (short) 32, 4)) {
            element = new Asn1OpenType();
            setElement(_DIRECTORYNAME, element);
            matchTag(xdr, tag);
            element.decode(xdr, true, 0);
        } else if (tag.equals((short) 128, (short) 32, 5)) {
            element = new Asn1OpenType();
            setElement(_EDIPARTYNAME, element);
            int len0 = matchTag(xdr, tag);
            element.decode(xdr, false, len0);
        } else if (tag.equals((short) 128, (short) 0, 6)) {
            element = new Asn1IA5String();
            setElement(_UNIFORMRESOURCEIDENTIFIER, element);
            int len0 = matchTag(xdr, tag);
            element.decode(xdr, false, len0);
        } else if (tag.equals((short) 128, (short) 0, 7)) {
            element = new Asn1OctetString();
            setElement(_IPADDRESS, element);
            int len0 = matchTag(xdr, tag);
            element.decode(xdr, false, len0);
        } else if (tag.equals((short) 128, (short) 0, 8)) {
            element = new Asn1ObjectIdentifier();
            setElement(_REGISTEREDID, element);
            int len0 = matchTag(xdr, tag);
            element.decode(xdr, false, len0);
        } else {
            throw new Asn1InvalidChoiceOptionException (xdr, tag);
        }
    }

    @Override
    public int encode (Asn1BerEncodeBuffer xdr, boolean explicit) throws Asn1Exception {
        int codeLength = 0;

        switch (this.choiceID) {
            case _OTHERNAME :
                codeLength = ((Asn1OpenType) element).encode(xdr, false);
                codeLength += xdr.encodeTagAndLength((short) 128, (short) 32, 0, codeLength);
                break;
            case _RFC822NAME :
                codeLength = ((Asn1IA5String) element).encode(xdr, false);
                codeLength += xdr.encodeTagAndLength((short) 128, (short) 0, 1, codeLength);
                break;
            case _DNSNAME :
                codeLength = ((Asn1IA5String) element).encode(xdr, false);
                codeLength += xdr.encodeTagAndLength((short) 128, (short) 0, 2, codeLength);
                break;
            case _X400ADDRESS :
                codeLength = ((Asn1OpenType) element).encode(xdr, false);
                codeLength += xdr.encodeTagAndLength((short) 128, (short) 32, 3, codeLength);
                break;
            case _DIRECTORYNAME :
                codeLength = ((Asn1OpenType) element).encode(xdr, true);
                codeLength += xdr.encodeTagAndLength((short) 128, (short) 32, 4, codeLength);
                break;
            case _EDIPARTYNAME :
                codeLength = ((Asn1OpenType) element).encode(xdr, false);
                codeLength += xdr.encodeTagAndLength((short) 128, (short) 32, 5, codeLength);
                break;
            case _UNIFORMRESOURCEIDENTIFIER :
                codeLength = ((Asn1IA5String) element).encode(xdr, false);
                codeLength += xdr.encodeTagAndLength((short) 128, (short) 0, 6, codeLength);
                break;
            case _IPADDRESS :
                codeLength = ((Asn1OctetString) element).encode(xdr, false);
                codeLength += xdr.encodeTagAndLength((short) 128, (short) 0, 7, codeLength);
                break;
            case _REGISTEREDID :
                codeLength = ((Asn1ObjectIdentifier) element).encode(xdr, false);
                codeLength += xdr.encodeTagAndLength((short) 128, (short) 0, 8, codeLength);
                break;
            default : throw new Asn1InvalidChoiceOptionException();
        }

        return codeLength;
    }

    @Override
    public String getElemName() {
        switch( choiceID ) {
            case _OTHERNAME : return "otherName";
            case _RFC822NAME : return "rfc822Name";
            case _DNSNAME : return "dNSName";
            case _X400ADDRESS : return "x400Address";
            case _DIRECTORYNAME : return "directoryName";
            case _EDIPARTYNAME : return "ediPartyName";
            case _UNIFORMRESOURCEIDENTIFIER : return "uniformResourceIdentifier";
            case _IPADDRESS : return "iPAddress";
            case _REGISTEREDID : return "registeredID";
            default : return "UNDEFINED";
        }
    }

    public void set_otherName (Asn1OpenType value) {
        setElement (_OTHERNAME, value);
    }

    public void set_rfc822Name (Asn1IA5String value) {
        setElement (_RFC822NAME, value);
    }

    public void set_dNSName (Asn1IA5String value) {
        setElement (_DNSNAME, value);
    }

    public void set_x400Address (Asn1OpenType value) {
        setElement (_X400ADDRESS, value);
    }

    public void set_directoryName (Asn1OpenType value) {
        setElement (_DIRECTORYNAME, value);
    }

    public void set_ediPartyName (Asn1OpenType value) {
        setElement (_EDIPARTYNAME, value);
    }

    public void set_uniformResourceIdentifier (Asn1IA5String value) {
        setElement (_UNIFORMRESOURCEIDENTIFIER, value);
    }

    public void set_iPAddress (Asn1OctetString value) {
        setElement (_IPADDRESS, value);
    }

    public void set_registeredID (Asn1ObjectIdentifier value) {
        setElement (_REGISTEREDID, value);
    }

}
