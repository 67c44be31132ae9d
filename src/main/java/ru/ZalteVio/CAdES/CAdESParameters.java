package ru.ZalteVio.CAdES;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Attribute identifiers of CAdES.
 */
public final class CAdESParameters {

    /**
     * Archive time stamp, version 3 (ETSI TS 101 733, 0.4.0.1733.2.4).
     */
    public static final ASN1ObjectIdentifier id_aa_ets_archiveTimestampV3 = new ASN1ObjectIdentifier("0.4.0.1733.2.4");

    private CAdESParameters() {
    }
}
