package ru.ZalteVio.CAdES;

import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * Levels of CAdES signatures and time stamps.
 */
public final class CAdESType {

    private CAdESType() {
    }

    /**
     * True when the time stamp is itself enhanced: its signer carries the certificate or revocation
     * values (X Long Type 1 attributes) that validate it.
     */
    public static boolean isTimeStampEnhanced(TimeStampToken token) {
        AttributeTable unsigned = token.getUnsignedAttributes();
        return unsigned != null
            && (unsigned.get(PKCSObjectIdentifiers.id_aa_ets_certValues) != null
                || unsigned.get(PKCSObjectIdentifiers.id_aa_ets_revocationValues) != null);
    }
}
