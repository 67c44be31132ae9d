package ru.ZalteVio.AdES.external.decode;

import java.util.Date;
import java.util.List;
import java.util.Set;

import ru.ZalteVio.AdES.exception.AdESException;
import ru.ZalteVio.AdES.tools.ProviderUtility;

/**
 * Декодер атрибутов формата X Long Type 1, присутствующих в подписанте.
 */
public interface AdESXLongType1AttributeDecoder
    extends AdESXLongType1AttributeParametersDecoder, ParentalDecoder, ProviderUtility {

    /**
     * Декодирует атрибуты подписанта.
     *
     * @throws AdESException Ошибка декодирования.
     */
    void decode() throws AdESException;

    /**
     * Ссылка на сертификат подписанта (ESSCertID или ESSCertIDv2), null при отсутствии.
     */
    Object getSignerCertificateReference();

    /**
     * Время создания подписи, null при отсутствии.
     */
    Date getSigningTime();

    /**
     * Метки времени подписи (TimeStampToken).
     */
    List getSignatureTimestampTokens();

    /**
     * Набор всех сертификатов (X509Certificate), уже имеющихся в подписи.
     */
    Set getExistingCertificateValues();
}
