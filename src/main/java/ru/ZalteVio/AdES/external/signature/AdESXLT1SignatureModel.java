package ru.ZalteVio.AdES.external.signature;

import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.esf.RevocationValues;

/**
 * A signature of the X Long Type 1 level: the references and values of the certificates and revocation
 * data that validated it are part of the signature.
 */
public interface AdESXLT1SignatureModel {

    /**
     * Ссылки на сертификаты, использованные для проверки подписи.
     */
    List getCompleteCertificateReferences();

    /**
     * Ссылки на данные об аннулировании сертификатов.
     */
    List getCompleteRevocationReferences();

    /**
     * Сертификаты, использованные для проверки подписи.
     */
    List getCertificateValues();

    /**
     * Данные об аннулировании сертификатов.
     */
    RevocationValues getRevocationValues();

    /**
     * Набор CRL подписи.
     */
    Set getSignatureCRLs();

    /**
     * Набор сертификатов подписи.
     */
    Set getSignatureCertificates();
}
