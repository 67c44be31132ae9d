package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1IA5String;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;

/**
 * An e-mail address: an IA5String of at most ub-emailaddress-length characters. Non-strict: on decode
 * the DirectoryString forms (UTF8String, PrintableString, ...) are taken as well, since some issuers write
 * the address so.
 */
public class PHGStringNonStrict extends DirectoryString {

    public static final byte _IA5STRING = (byte) 6;

    public PHGStringNonStrict () {
        this(ALL_PKIX1Explicit88Values.ub_emailaddress_length);
    }

    protected PHGStringNonStrict (long upperBound) {
        super(upperBound);
    }

    public PHGStringNonStrict (byte choiceID, Asn1Type element) {
        this();
        setElement(choiceID, element);
    }

    @Override
    public void decode (Asn1BerDecodeBuffer xdr, boolean explicit,
                        int numArgs) throws Asn1Exception, IOException {
        if (xdr.peekTag().equals((short) 0, (short) 0, 22)) {
            element = new Asn1IA5String();
            setElement(_IA5STRING, element);
            element.decode(xdr, true, 0);
            checkSize();
        } else {
            super.decode(xdr, explicit, numArgs);
        }
    }

    @Override
    public int encode (Asn1BerEncodeBuffer xdr, boolean explicit) throws Asn1Exception {
        if (choiceID != _IA5STRING) {
            return super.encode(xdr, explicit);
        }
        checkSize();
        return ((Asn1IA5String) element).encode(xdr, true);
    }

    @Override
    public String getElemName() {
        return choiceID == _IA5STRING ? "ia5String" : super.getElemName();
    }

    public void set_ia5String (Asn1IA5String value) {
        setElement (_IA5STRING, value);
    }
}
