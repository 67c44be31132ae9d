package ru.ZalteVio.CAdES;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cms.SignerInformation;

import ru.ZalteVio.CAdES.exception.CAdESException;

/**
 * Подписант CAdES-подписи: его атрибуты, сертификат и соподписанты, проверка и повышение уровня подписи.
 */
public interface CAdESSigner {

    /**
     * Получить таблицу подписываемых аттрибутов.
     */
    AttributeTable getSignerSignedAttributes();

    /**
     * Получить таблицу неподписываемых аттрибутов.
     */
    AttributeTable getSignerUnsignedAttributes();

    /**
     * Повышает уровень подписи: получает штамп времени службы tspUrl по политике tspPolicy, данные об
     * аннулировании через провайдеры opt и хеширует алгоритмом digestAlgorithm.
     */
    CAdESSigner enhance(String tspUrl, String tspPolicy, List opt, String digestAlgorithm,
        Integer signatureTimestampAttributeType) throws CAdESException;

    CAdESSigner enhance(String tspUrl, String tspPolicy, List opt, String digestAlgorithm,
        Integer signatureTimestampAttributeType, AttributeTable ocspCrlAttrs) throws CAdESException;

    CAdESSigner enhance(String tspUrl, String tspPolicy, List opt, Set chain, String digestAlgorithm,
        Integer signatureTimestampAttributeType, AttributeTable ocspCrlAttrs) throws CAdESException;

    @Deprecated
    void enhance(String tspUrl, String tspPolicy, Collection opt, String digestAlgorithm,
        Integer signatureTimestampAttributeType) throws CAdESException;

    @Deprecated
    void enhance(String tspUrl, String tspPolicy, Collection opt, String digestAlgorithm,
        Integer signatureTimestampAttributeType, AttributeTable ocspCrlAttrs) throws CAdESException;

    /**
     * Проверить подпись.
     */
    void verify() throws CAdESException;

    /**
     * Проверить подпись с сертификатами certList и списками отзыва crlList.
     */
    void verify(Set certList, Set crlList) throws CAdESException;

    void verify(Set certList, Set crlList, Integer type, boolean checkChain) throws CAdESException;

    @Deprecated
    void verify(Collection certList, Collection crlList, Integer type, boolean checkChain) throws CAdESException;

    /**
     * Тип подписи (CAdES-BES, CAdES-T, CAdES-X Long Type 1, ...).
     */
    Integer getSignatureType();

    SignerInformation getSignerInfo();

    X509Certificate getSignerCertificate();

    CAdESSigner[] getCAdESCountersignerInfos();

    /**
     * Добавить соподписанта.
     */
    void addCountersigner(SignerInformation signerInformation) throws CAdESException;
}
