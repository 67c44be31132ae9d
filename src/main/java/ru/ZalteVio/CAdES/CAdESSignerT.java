package ru.ZalteVio.CAdES;

import java.util.Collection;
import java.util.List;

import org.bouncycastle.tsp.TimeStampToken;

/**
 * Подписант CAdES-T: подпись со штампами времени на подпись и, на уровне CAdES-C, на ссылки.
 */
public interface CAdESSignerT extends CAdESSigner {

    List getSignatureTimestampTokens();

    @Deprecated
    TimeStampToken getSignatureTimestampToken();

    @Deprecated
    Collection getSignatureTimestampTokenList();

    /**
     * Возвращает самый старый действительный штамп времени подписи.
     */
    TimeStampToken getEarliestValidSignatureTimeStampToken();

    List getCAdESCTimestampTokens();

    @Deprecated
    TimeStampToken getCAdESCTimestampToken();

    @Deprecated
    Collection getCAdESCTimestampTokenList();
}
