package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTCTime;

import java.io.IOException;

/**
 * CHOICE { utcTime UTCTime, generalTime GeneralizedTime }.
 */
public class Time extends Asn1Choice {

    public static final byte _UTCTIME = (byte) 1;
    public static final byte _GENERALTIME = (byte) 2;

    public Time () {
        super();
    }

    public Time (byte choiceID, Asn1Type element) {
        setElement(choiceID, element);
    }

    @Override
    public void decode (Asn1BerDecodeBuffer xdr, boolean explicit,
                        int numArgs) throws Asn1Exception, IOException {

        Asn1Tag         tag = xdr.peekTag();

        if (tag.equals((short) 0, (short) 0, 23)) {
            element = new Asn1UTCTime();
            setElement(_UTCTIME, element);
            element.decode(xdr, true, 0);
        } else if (tag.equals((short) 0, (short) 0, 24)) {
            element = new Asn1GeneralizedTime();
            setElement(_GENERALTIME, element);
            element.decode(xdr, true, 0);
        } else {
            throw new Asn1InvalidChoiceOptionException (xdr, tag);
        }
    }

    @Override
    public int encode (Asn1BerEncodeBuffer xdr, boolean explicit) throws Asn1Exception {
        int codeLength = 0;

        switch (this.choiceID) {
            case _UTCTIME :
                codeLength = ((Asn1UTCTime) element).encode(xdr, true);
                break;
            case _GENERALTIME :
                codeLength = ((Asn1GeneralizedTime) element).encode(xdr, true);
                break;
            default : throw new Asn1InvalidChoiceOptionException();
        }

        return codeLength;
    }

    @Override
    public String getElemName() {
        switch( choiceID ) {
            case _UTCTIME : return "utcTime";
            case _GENERALTIME : return "generalTime";
            default : return "UNDEFINED";
        }
    }

    public void set_utcTime (Asn1UTCTime value) {
        setElement (_UTCTIME, value);
    }

    public void set_generalTime (Asn1GeneralizedTime value) {
        setElement (_GENERALTIME, value);
    }

}
