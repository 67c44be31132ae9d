package ru.ZalteVio.CAdES.archive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.esf.CrlOcspRef;
import org.bouncycastle.asn1.esf.RevocationValues;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.OtherCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.AdES.exception.AdESException;
import ru.ZalteVio.AdES.external.decode.AdESXLongType1AttributeDecoder;
import ru.ZalteVio.CAdES.exception.CAdESException;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Декодер атрибутов CAdES-X Long Type 1 подписанта: время подписи и ссылка на сертификат подписанта
 * (подписываемые атрибуты), ссылки на сертификаты и данные об аннулировании, сами сертификаты и данные
 * об аннулировании, метки времени подписи (неподписываемые атрибуты).
 */
public abstract class ExtendedDecoderBase implements AdESXLongType1AttributeDecoder {

    /**
     * Коды ошибок.
     */
    public static final Integer NO_SIGNER = 1;
    public static final Integer BAD_ATTRIBUTE = 2;
    public static final Integer BAD_TIMESTAMP = 3;

    /**
     * Информация о подписанте.
     */
    protected final SignerInformation signer;

    /**
     * Название провайдера безопасности, null - провайдер по умолчанию.
     */
    protected String providerName;

    /**
     * Декодер, вызвавший текущий.
     */
    protected AdESXLongType1AttributeDecoder parentalDecoder;

    private final List<OtherCertID> certificateReferences = new ArrayList<>();
    private final List<CrlOcspRef> revocationReferences = new ArrayList<>();
    private final List<X509Certificate> certificateValues = new ArrayList<>();
    private final List<TimeStampToken> signatureTimestamps = new ArrayList<>();
    private RevocationValues revocationValues;
    private Object signerCertificateReference;
    private Date signingTime;

    protected ExtendedDecoderBase(SignerInformation signer) throws CAdESException {
        if (signer == null) {
            throw new CAdESException("No signer information", NO_SIGNER);
        }
        this.signer = signer;
    }

    @Override
    public void setProvider(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public void setParentalDecoder(AdESXLongType1AttributeDecoder parentalDecoder) {
        this.parentalDecoder = parentalDecoder;
    }

    public AdESXLongType1AttributeDecoder getParentalDecoder() {
        return parentalDecoder;
    }

    /**
     * Values of all attributes with the identifier in the table, in their order.
     */
    private static List<ASN1Encodable> values(AttributeTable table, ASN1ObjectIdentifier oid) {
        List<ASN1Encodable> out = new ArrayList<>();
        if (table != null) {
            ASN1EncodableVector attributes = table.getAll(oid);
            for (int i = 0; i < attributes.size(); i++) {
                Collections.addAll(out, Attribute.getInstance(attributes.get(i)).getAttrValues().toArray());
            }
        }
        return out;
    }

    /**
     * Декодирует атрибуты подписанта; повторный вызов заменяет результаты предыдущего.
     */
    @Override
    public void decode() throws AdESException {
        JCPLogger.subEnter();
        JCPLogger.fine("Decoding X Long Type 1 attributes...");
        certificateReferences.clear();
        revocationReferences.clear();
        certificateValues.clear();
        signatureTimestamps.clear();
        revocationValues = null;
        signerCertificateReference = null;
        signingTime = null;
        AttributeTable signed = signer.getSignedAttributes();
        AttributeTable unsigned = signer.getUnsignedAttributes();
        try {
            for (ASN1Encodable v : values(signed, PKCSObjectIdentifiers.pkcs_9_at_signingTime)) {
                signingTime = Time.getInstance(v).getDate();
            }
            for (ASN1Encodable v : values(signed, PKCSObjectIdentifiers.id_aa_signingCertificateV2)) {
                ESSCertIDv2[] ids = SigningCertificateV2.getInstance(v).getCerts();
                signerCertificateReference = ids.length > 0 ? ids[0] : null;
            }
            if (signerCertificateReference == null) {
                for (ASN1Encodable v : values(signed, PKCSObjectIdentifiers.id_aa_signingCertificate)) {
                    ESSCertID[] ids = SigningCertificate.getInstance(v).getCerts();
                    signerCertificateReference = ids.length > 0 ? ids[0] : null;
                }
            }
            for (ASN1Encodable v : values(unsigned, PKCSObjectIdentifiers.id_aa_ets_certificateRefs)) {
                for (ASN1Encodable ref : ASN1Sequence.getInstance(v).toArray()) {
                    certificateReferences.add(OtherCertID.getInstance(ref));
                }
            }
            for (ASN1Encodable v : values(unsigned, PKCSObjectIdentifiers.id_aa_ets_revocationRefs)) {
                for (ASN1Encodable ref : ASN1Sequence.getInstance(v).toArray()) {
                    revocationReferences.add(CrlOcspRef.getInstance(ref));
                }
            }
            CertificateFactory factory = providerName == null ? CertificateFactory.getInstance("X.509")
                : CertificateFactory.getInstance("X.509", providerName);
            for (ASN1Encodable v : values(unsigned, PKCSObjectIdentifiers.id_aa_ets_certValues)) {
                for (ASN1Encodable cert : ASN1Sequence.getInstance(v).toArray()) {
                    certificateValues.add((X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(cert.toASN1Primitive().getEncoded())));
                }
            }
            for (ASN1Encodable v : values(unsigned, PKCSObjectIdentifiers.id_aa_ets_revocationValues)) {
                revocationValues = RevocationValues.getInstance(v);
            }
        } catch (IOException | CertificateException | java.security.NoSuchProviderException
                 | IllegalArgumentException e) {
            throw new CAdESException("Invalid X Long Type 1 attribute", e, BAD_ATTRIBUTE);
        }
        extractAttributeTimeStamps(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, signatureTimestamps);
        JCPLogger.subExit();
    }

    /**
     * Извлекает метки времени из неподписываемых атрибутов с данным идентификатором.
     *
     * @param attributeId Идентификатор атрибута.
     * @param timeStamps  Список, куда пакуется результат.
     * @throws CAdESException Ошибка извлечения меток.
     */
    protected void extractAttributeTimeStamps(ASN1ObjectIdentifier attributeId, List<TimeStampToken> timeStamps)
        throws CAdESException {
        try {
            for (ASN1Encodable v : values(signer.getUnsignedAttributes(), attributeId)) {
                timeStamps.add(new TimeStampToken(new CMSSignedData(ContentInfo.getInstance(v))));
            }
        } catch (CMSException | TSPException | IOException | IllegalArgumentException e) {
            throw new CAdESException("Invalid time stamp in attribute " + attributeId, e, BAD_TIMESTAMP);
        }
    }

    @Override
    public List getCompleteCertificateReferences() {
        return Collections.unmodifiableList(certificateReferences);
    }

    @Override
    public List getCompleteRevocationReferences() {
        return Collections.unmodifiableList(revocationReferences);
    }

    @Override
    public List getCertificateValues() {
        return Collections.unmodifiableList(certificateValues);
    }

    @Override
    public RevocationValues getRevocationValues() {
        return revocationValues;
    }

    @Override
    public Object getSignerCertificateReference() {
        return signerCertificateReference;
    }

    @Override
    public Date getSigningTime() {
        return signingTime;
    }

    @Override
    public List getSignatureTimestampTokens() {
        return Collections.unmodifiableList(signatureTimestamps);
    }

    /**
     * Сертификаты подписи: значения сертификатов подписанта и сертификаты его меток времени подписи, а
     * также уже имеющиеся у вызвавшего декодера.
     */
    @Override
    public Set getExistingCertificateValues() {
        Set<Object> all = new LinkedHashSet<>(certificateValues);
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (TimeStampToken token : signatureTimestamps) {
                for (X509CertificateHolder holder : token.getCertificates().getMatches(null)) {
                    all.add(factory.generateCertificate(new ByteArrayInputStream(holder.getEncoded())));
                }
            }
        } catch (CertificateException | IOException e) {
            JCPLogger.warning("Unreadable time stamp certificate", e);
        }
        if (parentalDecoder != null && parentalDecoder != this) {
            all.addAll(parentalDecoder.getExistingCertificateValues());
        }
        return all;
    }
}
