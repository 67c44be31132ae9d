package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;

/**
 * Parameters of the GOST R 34.11-94 digest: CHOICE of NULL or the OBJECT IDENTIFIER of its
 * parameter set.
 */
public class _gostR341194DigestParams_Type extends Asn1Choice {

    public static final byte _NULL_ = (byte) 1;
    public static final byte _PARAMS = (byte) 2;

    public _gostR341194DigestParams_Type () {
        super();
    }

    public _gostR341194DigestParams_Type (byte choiceID, Asn1Type element) {
        setElement(choiceID, element);
    }

    @Override
    public void decode (Asn1BerDecodeBuffer xdr, boolean explicit,
                        int numArgs) throws Asn1Exception, IOException {

        Asn1Tag         tag = xdr.peekTag();

        if (tag.equals((short) 0, (short) 0, 5)) {
            element = new NULLParams();
            setElement(_NULL_, element);
            element.decode(xdr, true, 0);
        } else if (tag.equals((short) 0, (short) 0, 6)) {
            element = new Asn1ObjectIdentifier();
            setElement(_PARAMS, element);
            element.decode(xdr, true, 0);
        } else {
            throw new Asn1InvalidChoiceOptionException (xdr, tag);
        }
    }

    @Override
    public int encode (Asn1BerEncodeBuffer xdr, boolean explicit) throws Asn1Exception {
        int codeLength = 0;

        switch (this.choiceID) {
            case _NULL_ :
                codeLength = ((NULLParams) element).encode(xdr, true);
                break;
            case _PARAMS :
                codeLength = ((Asn1ObjectIdentifier) element).encode(xdr, true);
                break;
            default : throw new Asn1InvalidChoiceOptionException();
        }

        return codeLength;
    }

    @Override
    public String getElemName() {
        switch( choiceID ) {
            case _NULL_ : return "null_";
            case _PARAMS : return "params";
            default : return "UNDEFINED";
        }
    }

    public void set_null_ (NULLParams value) {
        setElement (_NULL_, value);
    }

    public void set_params (Asn1ObjectIdentifier value) {
        setElement (_PARAMS, value);
    }

}
