package ru.ZalteVio.CAdES.timestamp;

import java.security.cert.X509Certificate;
import java.util.List;

import ru.ZalteVio.AdES.AdESParameters;
import ru.ZalteVio.AdES.exception.AdESException;

/**
 * Построитель маркеров времени CAdES-C.
 *
 */
public class CadesTimeStampBuilder extends TimeStampBase {

    /**
     * Конструктор.
     *
     * @param certificates сертификаты
     * @throws AdESException ошибки при создании построителя
     */
    public CadesTimeStampBuilder(final List<X509Certificate> certificates) throws AdESException {
        // Certificate handling is left entirely to TimeStampBase; any AdESException it raises
        // passes straight to the caller.
        super(certificates);
    }

    @Override
    public Integer getTimeStampType() {
        // The only change from the base class: marks the produced time stamp as the CAdES-C type.
        return AdESParameters.TSA_CAdESC_TIME_STAMP;
    }

}
