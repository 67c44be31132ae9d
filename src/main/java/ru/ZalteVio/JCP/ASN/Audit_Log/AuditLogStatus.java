/*
 * Holds an ASN.1 INTEGER status code with seven named values; decode and encode are plain
 * Asn1Integer behaviour, so a decoded value outside these constants is kept as it is.
 */
package ru.ZalteVio.JCP.ASN.Audit_Log;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.IOException;

public class AuditLogStatus extends Asn1Integer {

    /**
     * The constants are declared out of numeric order, but each of the values 0 through 6 appears
     * exactly once.
     */
    public static final int
            normal = 0;
    public static final int
            suspicious = 3;
    public static final int
            normal_signedByOther = 6;
    public static final int
            emergency = 2;
    public static final int
            corrupted = 1;
    public static final int
            corrupted_signedByOther = 4;
    public static final int
            emergency_signedByOther = 5;

    public AuditLogStatus() {
    }

    public void decode(Asn1BerDecodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit, int Asn1p_len)
            throws Asn1Exception, IOException {
        super.decode(Asn1g_BerBuf, Asn1p_explicit, Asn1p_len);
    }

    public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
            throws Asn1Exception {
        return super.encode(Asn1g_BerBuf, Asn1p_explicit);
    }

    /**
     * Stores the given number directly, with no check against the named constants.
     */
    public AuditLogStatus(long Asn1p_x) {
        super(Asn1p_x);
    }
}
