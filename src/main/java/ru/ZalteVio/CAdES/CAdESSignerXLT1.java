package ru.ZalteVio.CAdES;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.esf.RevocationValues;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.AdES.external.signature.AdESXLT1SignatureModel;
import ru.ZalteVio.CAdES.exception.CAdESException;

/**
 * Объект класса CAdESSignerXLT1 представляет подпись
 * формата CAdES-X Long Type 1.
 */
public interface CAdESSignerXLT1 extends AdESXLT1SignatureModel, CAdESSignerT {

    /**
     * Получить таблицу подписываемых аттрибутов. 
     */
    @Override
    public AttributeTable getSignerSignedAttributes(); 

    /**
     * Получить таблицу неподписываемых аттрибутов. 
     */
    @Override
    public AttributeTable getSignerUnsignedAttributes();

    /**
     * Методы повышения уровня подписи.
     */
    @Override
    public CAdESSigner enhance(String tspUrl, String tspPolicy,
			       List opt, 
			       String digestAlgorithm,
			       Integer signatureTimestampAttributeType)
    throws CAdESException;

    /**
     * This is the same enhancement as the five-argument List form, with an extra attribute table
     * passed through as ocspCrlAttrs.
     */
    @Override
    public CAdESSigner enhance(String tspUrl, String tspPolicy,
			       List opt, 
			       String digestAlgorithm,
			       Integer signatureTimestampAttributeType,
			       AttributeTable ocspCrlAttrs)
    throws CAdESException;

    /**
     * The deprecated overloads take a Collection and return void, while the newer ones take a List
     * and return a CAdESSigner. Java cannot overload on return type alone, so the parameter type
     * is what tells them apart. A caller passing a List binds to the List overload, because that
     * overload is more specific.
     */
    @Override
    @Deprecated
    public void enhance(String tspUrl, String tspPolicy,
			Collection opt, 
			String digestAlgorithm,
			Integer signatureTimestampAttributeType,
			AttributeTable ocspCrlAttrs)
    throws CAdESException;

    /**
     * Метод выполняет повышение уровня подписи.
     *
     * @param tspUrl адрес службы штампов времени
     * @param tspPolicy политика применения штампа времени
     * @param opt список провайдеров сертификатов
     * @param chain набор сертификатов
     * @param digestAlgorithm тип алгоритма хеширования
     * @param signatureTimestampAttributeType тип штампа времени в подписи
     * @param ocspCrlAttrs таблица аттрибутов
     *
     * @exception CAdESException в зависимости от ошибки, возвращает
     * код ошибки и описание.
     */
    @Override
    public CAdESSigner enhance(String tspUrl, String tspPolicy,
			       List opt, 
			       Set chain,
			       String digestAlgorithm,
			       Integer signatureTimestampAttributeType,
			       AttributeTable ocspCrlAttrs)
    throws CAdESException;

    /**
     * Получить набор CRL подписи.
     */
    @Override
    public Set getSignatureCRLs();

    @Override
    public RevocationValues getRevocationValues();

    /**
     * Получить список всех аттрибутов SignatureTimeStamp,
     * содержащихся в подписи.
     *
     * @return список аттрибутов SignatureTimeStamp.
     */ 
    @Override
    @Deprecated
    public Collection getSignatureTimestampTokenList();

    /**
     * Проверить подпись.
     *
     * @exception CAdESException в зависимости от ошибки,
     * возвращает код и текст ошибки.
     */
    public void verify() throws CAdESException;

    /**
     * Получить список сертификатов подписи. 
     * 
     * @return список сертификатов
     */
    @Override
    public Set getSignatureCertificates();

    /**
     * The countersigner is passed as a BouncyCastle SignerInformation, not as a CAdESSigner.
     */
    @Override
    public void addCountersigner(SignerInformation signerInformation) 
    throws CAdESException;	

    /**
     * This overload is kept apart from the List variant only by its Collection parameter. Passing
     * a List argument therefore never reaches this method.
     */
    @Override
    @Deprecated
    public void enhance(String tspUrl, String tspPolicy,
    			Collection ocspClient, 
    			String digestAlgorithm,
    			Integer signatureTimestampAttributeType)
    throws CAdESException;

    @Override
    public Integer getSignatureType();

    @Override
    public SignerInformation getSignerInfo();

    /**
     * The deprecated Collection form stays beside the Set form declared below. Arguments typed as
     * Set resolve to the Set overload, because it is more specific.
     */
    @Override
    @Deprecated
    public void verify(Collection certList, Collection crlList, Integer type, boolean
      checkChain)
    throws CAdESException;

    @Override
    public X509Certificate getSignerCertificate();

    @Override
    public CAdESSigner[] getCAdESCountersignerInfos();

    /**
     * This is a single-token getter kept for compatibility. The plural getter that returns a List
     * is declared below.
     */
    @Override
    @Deprecated
    public TimeStampToken getCAdESCTimestampToken();

    /**
     * This is a single-token getter kept for compatibility. A signature can hold several signature
     * timestamps, which the List getter returns.
     */
    @Override
    @Deprecated
    public TimeStampToken getSignatureTimestampToken();

    @Override
    public List getSignatureTimestampTokens();

    @Override
    public List getCAdESCTimestampTokens();

    @Override
    public void verify(Set certList, Set crlList, Integer type, boolean
      checkChain)
    throws CAdESException;

    /**
     * This overload takes only the certificate and CRL sets, without the type and checkChain
     * arguments.
     */
    @Override
    public void verify(Set certList, Set crlList)
    throws CAdESException;

    @Override
    @Deprecated
    public Collection getCAdESCTimestampTokenList();

    /**
     * Возвращает самый старый штамп времени, содержащийся
     * в подписи.
     */
    @Override
    public TimeStampToken getEarliestValidSignatureTimeStampToken();

    /**
     * Возвращает самый старый CAdES-C штамп времени, содержащийся
     * в подписи.
     */
    public TimeStampToken getEarliestValidCAdESCTimeStampToken();


    /**
     * These return the reference lists. The matching values are returned by getCertificateValues
     * and getRevocationValues.
     */
    @Override
    public List getCompleteCertificateReferences();

    @Override
    public List getCompleteRevocationReferences();

    @Override
    public List getCertificateValues();
}
