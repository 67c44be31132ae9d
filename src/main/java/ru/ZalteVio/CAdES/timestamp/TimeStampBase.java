package ru.ZalteVio.CAdES.timestamp;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.ZalteVio.AdES.AdESParameters;
import ru.ZalteVio.AdES.exception.AdESException;

/**
 * Основа построителей маркеров времени: сертификаты, с которыми проверяются маркеры, и тип
 * производимого маркера.
 */
public abstract class TimeStampBase {

    /**
     * Код ошибки: не заданы сертификаты.
     */
    public static final Integer NO_CERTIFICATES = 1;

    /**
     * Сертификаты службы штампов времени и цепочки до доверенного корня.
     */
    protected final List<X509Certificate> certificates;

    /**
     * Конструктор.
     *
     * @param certificates сертификаты
     * @throws AdESException сертификаты не заданы
     */
    protected TimeStampBase(final List<X509Certificate> certificates) throws AdESException {
        if (certificates == null || certificates.isEmpty()) {
            throw new AdESException("No certificates for time stamp validation", NO_CERTIFICATES);
        }
        this.certificates = Collections.unmodifiableList(new ArrayList<>(certificates));
    }

    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    /**
     * Тип производимого маркера; по умолчанию маркер времени подписи.
     */
    public Integer getTimeStampType() {
        return AdESParameters.TSA_SIGNATURE_TIME_STAMP;
    }
}
