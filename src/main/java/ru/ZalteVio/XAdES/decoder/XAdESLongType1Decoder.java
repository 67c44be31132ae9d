package ru.ZalteVio.XAdES.decoder;

import java.util.List;
import java.util.TreeMap;

import org.bouncycastle.asn1.esf.RevocationValues;

import ru.ZalteVio.AdES.external.decode.AdESXLongType1AttributeDecoder;
import ru.ZalteVio.AdES.external.decode.AdESXLongType1AttributeParametersDecoder;
import ru.ZalteVio.AdES.external.decode.ParentalDecoder;
import ru.ZalteVio.AdES.tools.ProviderUtility;
import ru.ZalteVio.XAdES.AttributeKey;
import ru.ZalteVio.XAdES.exception.XAdESException;

/**
 * Интерфейс реализует декодер атрибутов для форматов XAdES_X_Long_Type_1,
 * XAdES_XL_Long_Type_1.
 *
 */
public interface XAdESLongType1Decoder
    extends
    AdESXLongType1AttributeParametersDecoder,
    ParentalDecoder,
    ProviderUtility
{
    /**
     * Получение атрибутов.
     * @param attributesMap TreeMap<AttributeKey, Object>:
     * "результирующий" атрибут добавляется в TreeMap c ключом
     * AttributeKey
     * @throws XAdESException
     * @see ru.ZalteVio.XAdES.AttributeKey
     */
    public void decodeAttributes(
        final TreeMap<AttributeKey, Object> attributesMap
    ) throws XAdESException;

    //<editor-fold defaultstate="collapsed" desc="AdESXLongType1AttributeParametersDecoder">

    /**
     * returns List
     * @return List COMPLETE_CERTIFICATE_REFERENCES
     * @see CompleteCertificateRef
     */
    public List getCompleteCertificateReferences();

    /**
     * returns List
     * @return List COMPLETE_REVOCATION_REFERENCES
     * @see CompleteRevocationRef
     */
    public List getCompleteRevocationReferences();

    /**
     * returns List
     * @return List CERTIFICATE_VALUES
     * @see BasicOCSPResp
     * @see java.security.cert.X509Certificate
     */
    public List getCertificateValues();
    
    /**
     * returns RevocationValues
     * @return REVOCATION_VALUES
     * @see BasicOCSPResp
     * @see X509CRL
     */
    public RevocationValues getRevocationValues();
    //</editor-fold>

    @Override
    public void setParentalDecoder(AdESXLongType1AttributeDecoder parentalDecoder);

    /**
     * The provider name is given as a string here, so the decoder sees the name rather than a
     * provider object.
     */
    @Override
    public void setProvider(String provider);
    
}
