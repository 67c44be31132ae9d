/*
 * Wraps an ASN.1 INTEGER version number with one named value; decode and encode only hand off to
 * Asn1Integer, so integers other than the constant are not rejected.
 */
package ru.ZalteVio.JCP.ASN.Audit_Log;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.IOException;

public class ALVersion extends Asn1Integer {

    /**
     * The only named version value, equal to zero.
     */
    public static final int
            v1 = 0;

    public ALVersion() {
    }

    public void decode(Asn1BerDecodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit, int Asn1p_len)
            throws Asn1Exception, IOException {
        super.decode(Asn1g_BerBuf, Asn1p_explicit, Asn1p_len);
    }

    public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
            throws Asn1Exception {
        return super.encode(Asn1g_BerBuf, Asn1p_explicit);
    }

    public ALVersion(long Asn1p_x) {
        super(Asn1p_x);
    }
}
