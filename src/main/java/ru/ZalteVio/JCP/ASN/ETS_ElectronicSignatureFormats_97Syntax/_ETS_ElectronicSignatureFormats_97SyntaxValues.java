package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.ATTRIBUTE_CLASS;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.SigningCertificate;

/**
 * Attribute identifiers of the electronic signature formats (arc 1.2.840.113549.1.9.16.2) and the
 * attribute objects that bind them to their value types. The reference and value lists are kept encoded
 * (open type); the time stamps decode as TimeStampToken.
 */
public class _ETS_ElectronicSignatureFormats_97SyntaxValues {

    public static final int[] id_aa_ets_sigPolicyId = { 1, 2, 840, 113549, 1, 9, 16, 2, 15 };
    public static final int[] id_aa_signatureTimeStampToken = { 1, 2, 840, 113549, 1, 9, 16, 2, 14 };
    public static final int[] id_aa_ets_otherSigCert = { 1, 2, 840, 113549, 1, 9, 16, 2, 19 };
    public static final int[] id_aa_ets_contentTimestamp = { 1, 2, 840, 113549, 1, 9, 16, 2, 20 };
    public static final int[] id_aa_ets_certificateRefs = { 1, 2, 840, 113549, 1, 9, 16, 2, 21 };
    public static final int[] id_aa_ets_revocationRefs = { 1, 2, 840, 113549, 1, 9, 16, 2, 22 };
    public static final int[] id_aa_ets_certValues = { 1, 2, 840, 113549, 1, 9, 16, 2, 23 };
    public static final int[] id_aa_ets_revocationValues = { 1, 2, 840, 113549, 1, 9, 16, 2, 24 };
    public static final int[] id_aa_ets_escTimeStamp = { 1, 2, 840, 113549, 1, 9, 16, 2, 25 };
    public static final int[] id_aa_ets_certCRLTimestamp = { 1, 2, 840, 113549, 1, 9, 16, 2, 26 };
    public static final int[] id_aa_ets_archiveTimestamp = { 1, 2, 840, 113549, 1, 9, 16, 2, 27 };

    /**
     * OtherSigningCertificate has the shape of the ESS SigningCertificate.
     */
    public static final ATTRIBUTE_CLASS otherSigningCertificate =
        new ATTRIBUTE_CLASS(new SigningCertificate(), new Asn1ObjectIdentifier(id_aa_ets_otherSigCert));

    public static final ATTRIBUTE_CLASS sigPolicyId =
        new ATTRIBUTE_CLASS(new Asn1OpenType(), new Asn1ObjectIdentifier(id_aa_ets_sigPolicyId));

    public static final ATTRIBUTE_CLASS certificateRefs =
        new ATTRIBUTE_CLASS(new Asn1OpenType(), new Asn1ObjectIdentifier(id_aa_ets_certificateRefs));

    public static final ATTRIBUTE_CLASS revocationRefs =
        new ATTRIBUTE_CLASS(new Asn1OpenType(), new Asn1ObjectIdentifier(id_aa_ets_revocationRefs));

    public static final ATTRIBUTE_CLASS certValues =
        new ATTRIBUTE_CLASS(new Asn1OpenType(), new Asn1ObjectIdentifier(id_aa_ets_certValues));

    public static final ATTRIBUTE_CLASS revocationValues =
        new ATTRIBUTE_CLASS(new Asn1OpenType(), new Asn1ObjectIdentifier(id_aa_ets_revocationValues));

    public static final ATTRIBUTE_CLASS contentTimestamp =
        new ATTRIBUTE_CLASS(new TimeStampToken(), new Asn1ObjectIdentifier(id_aa_ets_contentTimestamp));

    public static final ATTRIBUTE_CLASS signatureTimeStampToken =
        new ATTRIBUTE_CLASS(new TimeStampToken(), new Asn1ObjectIdentifier(id_aa_signatureTimeStampToken));

    public static final ATTRIBUTE_CLASS escTimeStamp =
        new ATTRIBUTE_CLASS(new TimeStampToken(), new Asn1ObjectIdentifier(id_aa_ets_escTimeStamp));

    public static final ATTRIBUTE_CLASS certCRLTimestamp =
        new ATTRIBUTE_CLASS(new TimeStampToken(), new Asn1ObjectIdentifier(id_aa_ets_certCRLTimestamp));

    public static final ATTRIBUTE_CLASS archiveTimestamp =
        new ATTRIBUTE_CLASS(new TimeStampToken(), new Asn1ObjectIdentifier(id_aa_ets_archiveTimestamp));
}
