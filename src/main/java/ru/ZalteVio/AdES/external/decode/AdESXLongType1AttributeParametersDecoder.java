package ru.ZalteVio.AdES.external.decode;

import java.util.List;

import org.bouncycastle.asn1.esf.RevocationValues;

/**
 * What a decoder of the X Long Type 1 attributes gives: the complete certificate and revocation
 * references and the certificate and revocation values.
 */
public interface AdESXLongType1AttributeParametersDecoder {

    /**
     * Ссылки на сертификаты (OtherCertID).
     */
    List getCompleteCertificateReferences();

    /**
     * Ссылки на данные об аннулировании (CrlOcspRef).
     */
    List getCompleteRevocationReferences();

    /**
     * Сертификаты (X509Certificate).
     */
    List getCertificateValues();

    /**
     * Данные об аннулировании сертификатов.
     */
    RevocationValues getRevocationValues();
}
