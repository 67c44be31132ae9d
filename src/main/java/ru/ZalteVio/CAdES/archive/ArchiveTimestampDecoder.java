package ru.ZalteVio.CAdES.archive;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.esf.RevocationValues;
import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.AdES.exception.AdESException;
import ru.ZalteVio.AdES.external.decode.AdESXLongType1AttributeDecoder;

/**
 * Интерфейс декодера CAdES-A структуры.
 */
public interface ArchiveTimestampDecoder
    extends AdESXLongType1AttributeDecoder {

    /**
     * Возвращает список меток времени.
     *
     * @return Обработанный список меток времени.
     */
    public List<TimeStampToken> getArchiveTimeStamps();

    /**
     * Устанавливает название провайдера безопасности.
     *
     * @param providerName Название провайдера безопасности.
     */
    @Override
    public void setProvider(
        String providerName);

    /**
     * Декодирует атрибуты CAdES-A, присутствующие в подписанте.
     *
     * @throws AdESException Ошибка декодирования.
     */
    @Override
    public void decode()
        throws AdESException;

    /**
     * Возвращает ссылки на сертификаты, использованные для проверки подписи.
     *
     * @return Ссылки на сертификаты.
     */
    @Override
    public List getCompleteCertificateReferences();

    /**
     * Возвращает ссылки на данные об аннулировании сертификатов, использованных
     * для проверки подписи.
     *
     * @return Ссылки на данные об аннулировании сертификатов.
     */
    @Override
    public List getCompleteRevocationReferences();

    /**
     * Возвращает список сертификатов.
     *
     * @return Список сертификатов.
     */
    @Override
    public List getCertificateValues();

    /**
     * Возвращает набор данных об аннулировании сертификатов.
     *
     * @return Список с данными об аннулировании сертификатов.
     */
    @Override
    public RevocationValues getRevocationValues();

    /**
     * Возвращает ссылку на сертификат подписанта.
     *
     * @return Ссылка на сертификат подписанта.
     */
    @Override
    public Object getSignerCertificateReference();

    /**
     * Возвращает время, когда была создана подпись.
     *
     * @return Время создания подписи.
     */
    @Override
    public Date getSigningTime();

    /**
     * Возвращает метки времени подписи.
     *
     * @return Метки времени подписи.
     */
    @Override
    public List getSignatureTimestampTokens();

    /**
     * Возвращает набор ссылок на сертификаты.
     *
     * @return Набор ссылок на сертификаты.
     */
    @Override
    public Set getExistingCertificateValues();

    /**
     * Устанавливает декодер, вызвавший текущий.
     *
     * @param parentalDecoder Декодер, вызвавший текущий.
     */
    @Override
    public void setParentalDecoder(
        AdESXLongType1AttributeDecoder parentalDecoder);

}
