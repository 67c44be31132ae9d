/*
 * Collects the inputs a time-stamp builder needs (tokens, attribute ids, an attribute table, CRLs,
 * certificate values, a digest algorithm and a provider) and exposes the resulting token; because
 * it extends CMSAttributeTableGenerator, an implementation also supplies CMS attribute tables.
 */
package ru.ZalteVio.CAdES.timestamp;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cms.CMSAttributeTableGenerator;
import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.AdES.tools.CRLUtility;
import ru.ZalteVio.AdES.tools.CertificateUtility;
import ru.ZalteVio.AdES.tools.DigestUtility;
import ru.ZalteVio.AdES.tools.ProviderUtility;

/**
 * Настройки построителя маркеров времени.
 *
 */
public interface TimeStampSettings extends CMSAttributeTableGenerator, CRLUtility, CertificateUtility, DigestUtility, ProviderUtility {

    String FRESHEST_VALID_INTERNAL_TIME_STAMP = "FreshestValidInternalTimeStamp";

    /**
     * Timestamp tokens go in as a list, but getTimeStampToken returns a single token.
     */
    void setTimeStampTokens(final List<TimeStampToken> timeStampTokens);

    void setAttributeIds(final List<Integer> attributeIds);

    void setAttributeTable(final AttributeTable attributeTable);

    /**
     * Получить маркер времени.
     *
     * @return маркер времени.
     */
    TimeStampToken getTimeStampToken();

    /**
     * These setters are re-declared from the extended utility interfaces, so callers can reach
     * them through this settings type alone.
     */
    @Override
    void setCRLs(final Collection crls);

    @Override
    void setCertificateValues(final Set certificateValues);

    @Override
    void setDigestAlgorithm(final String digestAlgorithm);

    @Override
    void setProvider(final String provider);

}
