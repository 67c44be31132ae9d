/*
 * Holds either a NULL value or a public-key parameter sequence of the 2001 parameter class, with a
 * choice number saying which one is present. decode reads a universal tag, stores a new element of
 * the class that tag selects, records the choice and passes decoding to that element. encode casts
 * the stored element according to the choice and returns the byte count it wrote. getElemName and
 * the setters work on the same choice.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.google.android.gms.internal.mlkit_common.Asn1Choices;
import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;

import ru.ZalteVio.JCP.ASN.GostR3410_2001_PKISyntax.GostR3410_2001_PublicKeyParameters;

public class _gost94WithGostR34102001Sign_Type extends Asn1Choice {
    
    public static final byte _NULL_  = (byte) 1;
    public static final byte _PARAMS = (byte) 2;
    
    public _gost94WithGostR34102001Sign_Type () {
        super();
    }
    
    /**
     * No type check is made here, so an element that does not match choiceID is only found when
     * encode casts it and throws ClassCastException.
     */
    public _gost94WithGostR34102001Sign_Type (byte choiceID, Asn1Type element) {
        setElement(choiceID, element);
    }
    
    @Override
    public void decode (Asn1BerDecodeBuffer xdr, boolean explicit,
                        int numArgs) throws Asn1Exception, IOException {
        
        int             len0;
        Asn1Tag         tag = Asn1Choices.startDecode(xdr, 8);
        
        len0 = xdr.decodeTagAndLength(tag);
        
        // In the universal class, primitive form with tag number 5 is ASN.1 NULL.
        if (tag.equals((short) 0, (short) 0, 5)) {
            // The buffer is reset so the element, decoded with explicit true, reads the tag and
            // length again itself.
            xdr.reset();
            element = new NULLParams();
            // The choice is recorded before decoding, so a failure during the element's decode
            // still leaves _NULL_ set.
            setElement(_NULL_, element);
            element.decode(xdr, true, len0);
        } else if (tag.equals((short) 0, (short) 32, 16)) {
            xdr.reset();
            element = new GostR3410_2001_PublicKeyParameters();
            setElement(_PARAMS, element);
            element.decode(xdr, true, len0);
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
                codeLength = ((GostR3410_2001_PublicKeyParameters) element).encode(xdr, true);
                break;
            // Thrown when choiceID is neither _NULL_ (1) nor _PARAMS (2).
            default : throw new Asn1InvalidChoiceOptionException();
        }
        
        return codeLength;
    }
    
    @Override
    public String getElemName() {
        switch( choiceID ) {
            case _NULL_  : return "null_";
            case _PARAMS : return "params";
                    
            default : return "UNDEFINED";
                    
        }
    }
    
    public void set_null_ (NULLParams value) {
        setElement (_NULL_, value);
    }
    
    public void set_params (GostR3410_2001_PublicKeyParameters value) {
        setElement (_PARAMS, value);
    }
    
}
