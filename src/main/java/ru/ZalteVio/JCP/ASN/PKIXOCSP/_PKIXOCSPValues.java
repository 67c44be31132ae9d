package ru.ZalteVio.JCP.ASN.PKIXOCSP;

import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1Null;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.EXTENSION_CLASS;

/**
 * OCSP extensions: the ones of the OCSP standard under id-pkix-ocsp (1.3.6.1.5.5.7.48.1), and the
 * provider's own ones, numbered by this build under its arc (see _Cryptographic_Gost_Useful_DefinitionsValues).
 * Structured values (CrlID, AcceptableResponses, ServiceLocator, references) are kept encoded; flags are
 * NULL.
 */
public class _PKIXOCSPValues {

    public static final int[] id_pkix_ocsp = { 1, 3, 6, 1, 5, 5, 7, 48, 1 };
    public static final int[] id_pkix_ocsp_crl = { 1, 3, 6, 1, 5, 5, 7, 48, 1, 3 };
    public static final int[] id_pkix_ocsp_response = { 1, 3, 6, 1, 5, 5, 7, 48, 1, 4 };
    public static final int[] id_pkix_ocsp_archive_cutoff = { 1, 3, 6, 1, 5, 5, 7, 48, 1, 6 };
    public static final int[] id_pkix_ocsp_service_locator = { 1, 3, 6, 1, 5, 5, 7, 48, 1, 7 };

    public static final int[] id_ZalteVio_ocsp = { 1, 2, 643, 2, 2, 90, 3 };
    public static final int[] id_ZalteVio_ocsp_historicalRequest = { 1, 2, 643, 2, 2, 90, 3, 1 };
    public static final int[] id_ZalteVio_ocsp_crlLocator = { 1, 2, 643, 2, 2, 90, 3, 2 };
    public static final int[] id_ZalteVio_ocsp_instantRevocationIndicator = { 1, 2, 643, 2, 2, 90, 3, 3 };
    public static final int[] id_ZalteVio_ocsp_instantRevocationAnnouncementReference = { 1, 2, 643, 2, 2, 90, 3, 4 };
    public static final int[] id_ZalteVio_ocsp_treatsExpKeyOrExpCertRev = { 1, 2, 643, 2, 2, 90, 3, 5 };

    public static final EXTENSION_CLASS ocspCrl =
        new EXTENSION_CLASS(new Asn1ObjectIdentifier(id_pkix_ocsp_crl), new Asn1OpenType());
    public static final EXTENSION_CLASS ocspResponse =
        new EXTENSION_CLASS(new Asn1ObjectIdentifier(id_pkix_ocsp_response), new Asn1OpenType());
    public static final EXTENSION_CLASS ocspArchiveCutoff =
        new EXTENSION_CLASS(new Asn1ObjectIdentifier(id_pkix_ocsp_archive_cutoff), new Asn1GeneralizedTime());
    public static final EXTENSION_CLASS ocspServiceLocator =
        new EXTENSION_CLASS(new Asn1ObjectIdentifier(id_pkix_ocsp_service_locator), new Asn1OpenType());

    /**
     * A request about a past moment; the value is the moment as GeneralizedTime.
     */
    public static final EXTENSION_CLASS ocspHistoricalRequest =
        new EXTENSION_CLASS(new Asn1ObjectIdentifier(id_ZalteVio_ocsp_historicalRequest), new Asn1GeneralizedTime());
    public static final EXTENSION_CLASS ocspCRLLocator =
        new EXTENSION_CLASS(new Asn1ObjectIdentifier(id_ZalteVio_ocsp_crlLocator), new Asn1OpenType());
    public static final EXTENSION_CLASS ocspInstantRevocationIndicator =
        new EXTENSION_CLASS(new Asn1ObjectIdentifier(id_ZalteVio_ocsp_instantRevocationIndicator), new Asn1Null());
    public static final EXTENSION_CLASS ocspInstantRevocationAnnouncementReference =
        new EXTENSION_CLASS(new Asn1ObjectIdentifier(id_ZalteVio_ocsp_instantRevocationAnnouncementReference),
            new Asn1OpenType());
    public static final EXTENSION_CLASS ocspTreatsExpKeyOrExpCertRev =
        new EXTENSION_CLASS(new Asn1ObjectIdentifier(id_ZalteVio_ocsp_treatsExpKeyOrExpCertRev), new Asn1Null());
}
