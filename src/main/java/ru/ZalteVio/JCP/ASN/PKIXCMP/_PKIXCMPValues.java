/*
 * Defines object-identifier arcs and info-type constants. Each INFOTYPEANDVALUE_CLASS constant
 * joins a newly constructed instance of a value type with an Asn1ObjectIdentifier. That identifier
 * comes either from one of the int arrays here or from an identifier held in _CPPKIXCMPValues.
 * SupportedInfos gathers all eighteen constants. Everything is built once during class
 * initialization, in textual order.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.objsys.asn1j.runtime.Asn1Null;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;

import ru.ZalteVio.JCP.ASN.CPPKIXCMP.ChangeNameReq;
import ru.ZalteVio.JCP.ASN.CPPKIXCMP.PKIAudit;
import ru.ZalteVio.JCP.ASN.CPPKIXCMP._CPPKIXCMPValues;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Certificate;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.CertificateList;

/**
 * Values of the PKIXCMP module
 */
public class _PKIXCMPValues {

	/**
	 * Common prefix. Each array below repeats it in full and adds one final arc, because the
	 * prefix array is not referenced, so a change to the prefix has to be made in all six.
	 */
	public static final int [] id_it =
		{ 1, 3, 6, 1, 5, 5, 7, 4 };

	public static final int [] id_it_CAProtEncCert =
		{ 1, 3, 6, 1, 5, 5, 7, 4, 1 };

	public static final int [] id_it_SignKeyPairTypes =
		{ 1, 3, 6, 1, 5, 5, 7, 4, 2 };

	public static final int [] id_it_EncKeyPairTypes =
		{ 1, 3, 6, 1, 5, 5, 7, 4, 3 };

	public static final int [] id_it_PreferredSymmAlg =
		{ 1, 3, 6, 1, 5, 5, 7, 4, 4 };
	public static final int [] id_it_CAKeyUpdateInfo =
		{ 1, 3, 6, 1, 5, 5, 7, 4, 5 };

	public static final int [] id_it_CurrentCRL =
		{ 1, 3, 6, 1, 5, 5, 7, 4, 6 };

	/**
	 * The Certificate passed here is a single object held by this static field and shared by every
	 * reader of it.
	 */
	public static final INFOTYPEANDVALUE_CLASS itCAProtEncCert =
		new INFOTYPEANDVALUE_CLASS(
			new Certificate(), new Asn1ObjectIdentifier(id_it_CAProtEncCert)
		);

	public static final INFOTYPEANDVALUE_CLASS itSignKeyPairTypes =
		new INFOTYPEANDVALUE_CLASS(
			new _itSignKeyPairTypes_Type(), new Asn1ObjectIdentifier(id_it_SignKeyPairTypes)
		);

	public static final INFOTYPEANDVALUE_CLASS itEncKeyPairTypes =
		new INFOTYPEANDVALUE_CLASS(
			new _itEncKeyPairTypes_Type(), new Asn1ObjectIdentifier(id_it_EncKeyPairTypes)
		);

	public static final INFOTYPEANDVALUE_CLASS itPreferredSymmAlg =
		new INFOTYPEANDVALUE_CLASS(
			new AlgorithmIdentifier(), new Asn1ObjectIdentifier(id_it_PreferredSymmAlg)
		);

	public static final INFOTYPEANDVALUE_CLASS itCAKeyUpdateInfo =
		new INFOTYPEANDVALUE_CLASS(
			new CAKeyUpdAnnContent(), new Asn1ObjectIdentifier(id_it_CAKeyUpdateInfo)
		);

	public static final INFOTYPEANDVALUE_CLASS itCurrentCRL =
		new INFOTYPEANDVALUE_CLASS(
			new CertificateList(), new Asn1ObjectIdentifier(id_it_CurrentCRL)
		);

	/**
	 * From here, the identifiers are read from _CPPKIXCMPValues, so initializing this class also
	 * initializes that class, where these arcs are defined.
	 */
	public static final INFOTYPEANDVALUE_CLASS itPKIAudit =
		new INFOTYPEANDVALUE_CLASS(
			new PKIAudit(), new Asn1ObjectIdentifier(_CPPKIXCMPValues.id_ZalteVio_it_PKIAudit)
		);

	public static final INFOTYPEANDVALUE_CLASS itChangeNameReq =
		new INFOTYPEANDVALUE_CLASS(
			new ChangeNameReq(), new Asn1ObjectIdentifier(_CPPKIXCMPValues.id_ZalteVio_it_ChangeNameReq)
		);

	public static final INFOTYPEANDVALUE_CLASS itResumeCertificate =
		new INFOTYPEANDVALUE_CLASS(
			new RevDetails(), new Asn1ObjectIdentifier(_CPPKIXCMPValues.id_ZalteVio_it_ResumeCertificate)
		);

	/**
	 * An Asn1Null value type means the entry carries no payload. itGetMessage and itGetMessages
	 * differ only by identifier.
	 */
	public static final INFOTYPEANDVALUE_CLASS itGetMessage =
		new INFOTYPEANDVALUE_CLASS(
			new Asn1Null(), new Asn1ObjectIdentifier(_CPPKIXCMPValues.id_ZalteVio_it_GetMessage)
		);

	public static final INFOTYPEANDVALUE_CLASS itGetMessages =
		new INFOTYPEANDVALUE_CLASS(
			new Asn1Null(), new Asn1ObjectIdentifier(_CPPKIXCMPValues.id_ZalteVio_it_GetMessages)
		);

	/**
	 * Uses the same value type as itChangeNameReq, so the two entries can be told apart only by
	 * their identifiers.
	 */
	public static final INFOTYPEANDVALUE_CLASS itDeleteCustomer =
		new INFOTYPEANDVALUE_CLASS(
			new ChangeNameReq(), new Asn1ObjectIdentifier(_CPPKIXCMPValues.id_ZalteVio_it_DeleteCustomer)
		);

	/**
	 * Carries a RevRepContent reply, matching itResumeCertificate, which carries a RevDetails
	 * request.
	 */
	public static final INFOTYPEANDVALUE_CLASS itResumeCertificateReply =
		new INFOTYPEANDVALUE_CLASS(
			new RevRepContent(), new Asn1ObjectIdentifier(_CPPKIXCMPValues.id_ZalteVio_it_ResumeCertificateReply)
		);

	/**
	 * This entry and the four after it all carry an Asn1OctetString of raw bytes and are
	 * distinguished only by identifier.
	 */
	public static final INFOTYPEANDVALUE_CLASS itZalteVioOrganization =
		new INFOTYPEANDVALUE_CLASS(
			new Asn1OctetString(), new Asn1ObjectIdentifier(_CPPKIXCMPValues.id_ZalteVio_it_Organization)
		);

	public static final INFOTYPEANDVALUE_CLASS itZalteVioLicense =
		new INFOTYPEANDVALUE_CLASS(
			new Asn1OctetString(), new Asn1ObjectIdentifier(_CPPKIXCMPValues.id_ZalteVio_it_License)
		);

	public static final INFOTYPEANDVALUE_CLASS itZalteVioPolicy =
		new INFOTYPEANDVALUE_CLASS(
			new Asn1OctetString(), new Asn1ObjectIdentifier(_CPPKIXCMPValues.id_ZalteVio_it_Policy)
		);

	public static final INFOTYPEANDVALUE_CLASS itZalteVioOfficial =
		new INFOTYPEANDVALUE_CLASS(
			new Asn1OctetString(), new Asn1ObjectIdentifier(_CPPKIXCMPValues.id_ZalteVio_it_Official)
		);

	public static final INFOTYPEANDVALUE_CLASS itZalteVioCertificate =
		new INFOTYPEANDVALUE_CLASS(
			new Asn1OctetString(), new Asn1ObjectIdentifier(_CPPKIXCMPValues.id_ZalteVio_it_Certificate)
		);

  /**
   * Static fields initialize in textual order, so this array must stay below the eighteen
   * constants it lists; placed above them, it would hold nulls. The six entries built from the
   * arrays in this class come first, followed by those from _CPPKIXCMPValues.
   */
  public static final INFOTYPEANDVALUE_CLASS [] SupportedInfos =
		{
			itCAProtEncCert, itSignKeyPairTypes, itEncKeyPairTypes, itPreferredSymmAlg,
			itCAKeyUpdateInfo, itCurrentCRL,
			itPKIAudit, itChangeNameReq, itResumeCertificate, itGetMessage, itGetMessages,
      itDeleteCustomer, itResumeCertificateReply,
			itZalteVioOrganization, itZalteVioLicense, itZalteVioPolicy,
			itZalteVioOfficial, itZalteVioCertificate
		};

} // class _PKIXCMPValues
