/*
 * Defines a fixed table of ASN.1 object identifiers as int arc arrays, a set of long constants,
 * and two registries. SupportedAttributes pairs each attribute's OID with a value template, and
 * SupportedAlgorithms pairs each algorithm's OID with a parameter template. The arc arrays at the
 * top feed Asn1ObjectIdentifier constructors in the ATTRIBUTE_CLASS and ALGORITHM_ID fields, and
 * those fields are then gathered into the two arrays. Every member is static final and is
 * initialized once, in source order, when the class is first used, so each registry can only list
 * fields declared above it. Entries and OIDs taken from the other imported ...Values classes cause
 * those classes to be initialized when this one is.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1PrintableString;

import ru.ZalteVio.JCP.ASN.Cryptographic_Gost_Useful_Definitions._Cryptographic_Gost_Useful_DefinitionsValues;
import ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax._ETS_ElectronicSignatureFormats_97SyntaxValues;
import ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax.Gost28147_89_Parameters;
import ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax._Gost28147_89_EncryptionSyntaxValues;
import ru.ZalteVio.JCP.ASN.GostR3410_2001_PKISyntax._GostR3410_2001_PKISyntaxValues;
import ru.ZalteVio.JCP.ASN.GostR3410_2012_EncryptionSyntax._GostR3410_2012_EncryptionSyntaxValues;
import ru.ZalteVio.JCP.ASN.GostR3410_2012_PKISyntax._GostR3410_2012_PKISyntaxValues;
import ru.ZalteVio.JCP.ASN.GostR3411_2012_DigestSyntax._GostR3411_2012_DigestSyntaxValues;
import ru.ZalteVio.JCP.ASN.GostR3411_94_DigestSyntax._GostR3411_94_DigestSyntaxValues;
import ru.ZalteVio.JCP.ASN.Gost_Qualified_Certificate._Gost_Qualified_CertificateValues;

/**
 * The class has no declared constructor or methods; its only members are public static final
 * fields, read directly by callers.
 */
public class ALL_PKIX1Explicit88Values {
  /**
   * Each OID is an int array of arcs, outermost first. The PKIX arrays share the seven arcs of
   * id_pkix and add one arc per level; for example, id_pe is id_pkix plus arc 1 and id_ad is
   * id_pkix plus arc 48.
   */
  public static final int id_pkix[] = {1 ,3 ,6 ,1 ,5 ,5 ,7 };
  public static final int id_pe[] = {1 ,3 ,6 ,1 ,5 ,5 ,7 ,1 };
  public static final int id_qt[] = {1 ,3 ,6 ,1 ,5 ,5 ,7 ,2 };
  public static final int id_kp[] = {1 ,3 ,6 ,1 ,5 ,5 ,7 ,3 };
  public static final int id_ad[] = {1 ,3 ,6 ,1 ,5 ,5 ,7 ,48 };
  /**
   * One level deeper, id_qt_cps and id_qt_unotice are id_qt followed by 1 and 2, and the four
   * id_ad_* arrays are id_ad followed by 1, 2, 5 and 3. Every array is written out in full rather
   * than built from its parent, so changing a prefix means editing each array that repeats it.
   */
  public static final int id_qt_cps[] = {1 ,3 ,6 ,1 ,5 ,5 ,7 ,2 ,1 };
  public static final int id_qt_unotice[] = {1 ,3 ,6 ,1 ,5 ,5 ,7 ,2 ,2 };
  public static final int id_ad_ocsp[] = {1 ,3 ,6 ,1 ,5 ,5 ,7 ,48 ,1 };
  public static final int id_ad_caIssuers[] = {1 ,3 ,6 ,1 ,5 ,5 ,7 ,48 ,2 };
  public static final int id_ad_caRepository[] = {1 ,3 ,6 ,1 ,5 ,5 ,7 ,48 ,5 };
  public static final int id_ad_timeStamping[] = {1 ,3 ,6 ,1 ,5 ,5 ,7 ,48 ,3 };
  /**
   * id_ms and its three children share the prefix 1.3.6.1.4.1.311, and each child adds three more
   * arcs. These children feed the msCertExtensions, msEnrollmentCSP and msOsVersion attributes
   * below.
   */
  public static final int id_ms[] = {1 ,3 ,6 ,1 ,4 ,1 ,311 };
  public static final int id_ms_certExtensions[] = {1 ,3 ,6 ,1 ,4 ,1 ,311 ,2 ,1 ,14 };
  public static final int id_ms_enrollmentCSP[] = {1 ,3 ,6 ,1 ,4 ,1 ,311 ,13 ,2 ,2 };
  public static final int id_ms_osVersion[] = {1 ,3 ,6 ,1 ,4 ,1 ,311 ,13 ,2 ,3 };
  /**
   * These four arrays, emailAddress, pkcs_9_at_extensionRequest and the id_aa_* arrays all begin
   * with the six arcs of pkcs_9; for example, id_contentType is pkcs_9 plus arc 3, giving
   * {1,2,840,113549,1,9,3}.
   */
  public static final int id_contentType[] = {1 ,2 ,840 ,113549 ,1 ,9 ,3 };
  public static final int id_messageDigest[] = {1 ,2 ,840 ,113549 ,1 ,9 ,4 };
  public static final int id_signingTime[] = {1 ,2 ,840 ,113549 ,1 ,9 ,5 };
  public static final int id_countersignature[] = {1 ,2 ,840 ,113549 ,1 ,9 ,6 };
  /**
   * This is the only array here whose first arc is 0. Its fourth arc, 19200300, is the largest in
   * the class and still fits an int.
   */
  public static final int id_at_domainComponent[] = {0 ,9 ,2342 ,19200300 ,100 ,1 ,25 };
  public static final int pkcs_9[] = {1 ,2 ,840 ,113549 ,1 ,9 };
  public static final int emailAddress[] = {1 ,2 ,840 ,113549 ,1 ,9 ,1 };
  /**
   * The directory attribute types share the three-arc prefix id_at, and each adds a single fourth
   * arc, ranging from 3 for commonName up to 65 for pseudonym.
   */
  public static final int id_at[] = {2 ,5 ,4 };
  public static final int id_at_commonName[] = {2 ,5 ,4 ,3 };
  public static final int id_at_surname[] = {2 ,5 ,4 ,4 };
  public static final int id_at_countryName[] = {2 ,5 ,4 ,6 };
  public static final int id_at_localityName[] = {2 ,5 ,4 ,7 };
  public static final int id_at_stateOrProvinceName[] = {2 ,5 ,4 ,8 };
  public static final int id_at_streetAddress[] = {2 ,5 ,4 ,9 };
  public static final int id_at_organizationName[] = {2 ,5 ,4 ,10 };
  public static final int id_at_organizationalUnitName[] = {2 ,5 ,4 ,11 };
  public static final int id_at_title[] = {2 ,5 ,4 ,12 };
  public static final int id_at_name[] = {2 ,5 ,4 ,41 };
  public static final int id_at_givenName[] = {2 ,5 ,4 ,42 };
  public static final int id_at_initials[] = {2 ,5 ,4 ,43 };
  public static final int id_at_generationQualifier[] = {2 ,5 ,4 ,44 };
  public static final int id_at_dnQualifier[] = {2 ,5 ,4 ,46 };
  public static final int id_at_pseudonym[] = {2 ,5 ,4 ,65 };
  public static final int id_ce[] = {2 ,5 ,29 };
  /**
   * rsaEncryption and the three ...WithRSAEncryption arrays are pkcs_1 with a seventh arc of 1, 2,
   * 4 or 5; they supply the four RSA entries of SupportedAlgorithms.
   */
  public static final int pkcs_1[] = {1 ,2 ,840 ,113549 ,1 ,1 };
  public static final int rsaEncryption[] = {1 ,2 ,840 ,113549 ,1 ,1 ,1 };
  public static final int md2WithRSAEncryption[] = {1 ,2 ,840 ,113549 ,1 ,1 ,2 };
  public static final int md5WithRSAEncryption[] = {1 ,2 ,840 ,113549 ,1 ,1 ,4 };
  public static final int sha1WithRSAEncryption[] = {1 ,2 ,840 ,113549 ,1 ,1 ,5 };
  /**
   * These four arrays fall outside the pkcs_1 prefix, and each one is used by exactly one
   * ALGORITHM_ID below: dsaSHA_1, sha1DigestParams, dhPublicKey and dssPublicKey.
   */
  public static final int id_dsa_with_sha1[] = {1 ,2 ,840 ,10040 ,4 ,3 };
  public static final int id_sha1[] = {1 ,3 ,14 ,3 ,2 ,26 };
  public static final int dhpublicnumber[] = {1 ,2 ,840 ,10046 ,2 ,1 };
  public static final int id_dsa[] = {1 ,2 ,840 ,10040 ,4 ,1 };
  /**
   * Both signing-certificate arrays extend pkcs_9 with 16, 2 and a final arc; only that last arc,
   * 12 versus 47, separates the version 1 identifier from the version 2 one.
   */
  public static final int id_aa_signingCertificate[] = {1 ,2 ,840 ,113549 ,1 ,9 ,16 ,2 ,12 };
  public static final int id_aa_signingCertificateV2[] = {1 ,2 ,840 ,113549 ,1 ,9 ,16 ,2 ,47 };
  public static final int id_sha256[] = {2 ,16 ,840 ,1 ,101 ,3 ,4 ,2 ,1 };
  public static final int id_aa_ets_otherSigCert[] = {1 ,2 ,840 ,113549 ,1 ,9 ,16 ,2 ,19 };
  /**
   * Used only by extensionRequest, this array extends pkcs_9 with arc 14.
   */
  public static final int pkcs_9_at_extensionRequest[] = {1 ,2 ,840 ,113549 ,1 ,9 ,14 };
  /**
   * These are plain long constants, not OIDs. All but five of them equal 32768, and the exceptions
   * are 4, 4, 256, 256 and 6.
   */
  public static final long ub_name = 32768  ;
  public static final long ub_organizational_unit_name = 32768  ;
  public static final long ub_title = 32768  ;
  public static final long ub_match = 32768  ;
  public static final long ub_emailaddress_length = 32768  ;
  public static final long ub_common_name = 32768  ;
  public static final long ub_locality_name = 32768  ;
  public static final long ub_state_name = 32768  ;
  public static final long ub_organization_name = 32768  ;
  public static final long ub_pseudonym = 32768  ;
  public static final long ub_country_name_numeric_length = 32768  ;
  public static final long ub_country_name_alpha_length = 32768  ;
  public static final long ub_domain_name_length = 32768  ;
  public static final long ub_unformatted_address_length = 32768  ;
  public static final long ub_initials_length = 32768  ;
  public static final long ub_surname_length = 32768  ;
  public static final long ub_generation_qualifier_length = 32768  ;
  public static final long ub_given_name_length = 32768  ;
  public static final long ub_organizational_unit_name_length = 32768  ;
  public static final long ub_organization_name_length = 32768  ;
  public static final long ub_common_name_length = 32768  ;
  public static final long ub_pds_name_length = 32768  ;
  public static final long ub_postal_code_length = 32768  ;
  public static final long ub_pds_parameter_length = 32768  ;
  public static final long ub_street_address = 32768  ;
  public static final long ub_numeric_user_id_length = 32768  ;
  /**
   * The exceptions start here: ub_organizational_units and ub_domain_defined_attributes are 4,
   * ub_integer_options and ub_extension_attributes are 256, and ub_pds_physical_address_lines is
   * 6.
   */
  public static final long ub_organizational_units = 4  ;
  public static final long ub_domain_defined_attributes = 4  ;
  public static final long ub_integer_options = 256  ;
  public static final long ub_domain_defined_attribute_type_length = 32768  ;
  public static final long ub_domain_defined_attribute_value_length = 32768  ;
  public static final long ub_extension_attributes = 256  ;
  public static final long ub_pds_physical_address_lines = 6  ;
  public static final long ub_e163_4_sub_address_length = 32768  ;
  public static final long ub_e163_4_number_length = 32768  ;
  public static final long ub_terminal_id_length = 32768  ;
  public static final long ub_x121_address_length = 32768  ;

  /**
   * These long codes run consecutively from 1 to 23, one per name, with no gaps and no repeated
   * value.
   */
  public static final long common_name = 1 ;
  public static final long teletex_common_name = 2 ;
  public static final long teletex_organization_name = 3 ;
  public static final long teletex_personal_name = 4 ;
  public static final long teletex_organizational_unit_names = 5 ;
  public static final long teletex_domain_defined_attributes = 6 ;
  public static final long pds_name = 7 ;
  public static final long physical_delivery_country_name = 8 ;
  public static final long postal_code = 9 ;
  public static final long physical_delivery_office_name = 10 ;
  public static final long physical_delivery_office_number = 11 ;
  public static final long extension_OR_address_components = 12 ;
  public static final long physical_delivery_personal_name = 13 ;
  public static final long physical_delivery_organization_name = 14 ;
  public static final long extension_physical_delivery_address_components = 15 ;
  public static final long unformatted_postal_address = 16 ;
  public static final long street_address = 17 ;
  public static final long post_office_box_address = 18 ;
  public static final long poste_restante_address = 19 ;
  public static final long unique_postal_name = 20 ;
  public static final long local_postal_attributes = 21 ;
  public static final long extended_network_address = 22 ;
  public static final long terminal_type = 23 ;

  /**
   * Each ATTRIBUTE_CLASS is built from a fresh value template followed by the attribute's OID,
   * which is the reverse of the argument order ALGORITHM_ID uses below. Because id_contentType is
   * a non-constant static array, it has to be declared above this line, or the compiler rejects
   * the simple-name forward reference.
   */
  public static final ATTRIBUTE_CLASS contentType = new ATTRIBUTE_CLASS
    (new ContentTypeIdentifier(), new Asn1ObjectIdentifier (id_contentType));

  public static final ATTRIBUTE_CLASS messageDigest = new ATTRIBUTE_CLASS
    (new Asn1OctetString(), new Asn1ObjectIdentifier (id_messageDigest));

  public static final ATTRIBUTE_CLASS signingTime = new ATTRIBUTE_CLASS
    (new Time(), new Asn1ObjectIdentifier (id_signingTime));

  /**
   * signingCertificate and signingCertificateV2 have separate value types and separate OIDs, so
   * both forms sit side by side in SupportedAttributes.
   */
  public static final ATTRIBUTE_CLASS signingCertificate =
    new ATTRIBUTE_CLASS(new SigningCertificate(),
                        new Asn1ObjectIdentifier (id_aa_signingCertificate));

  public static final ATTRIBUTE_CLASS signingCertificateV2 =
    new ATTRIBUTE_CLASS(new SigningCertificateV2(),
                        new Asn1ObjectIdentifier (id_aa_signingCertificateV2));

  /**
   * msCertExtensions and extensionRequest each get their own new Extensions() instance but carry
   * different OIDs, {1,3,6,1,4,1,311,2,1,14} and {1,2,840,113549,1,9,14}, so the same value type
   * is registered under two identifiers.
   */
  public static final ATTRIBUTE_CLASS msCertExtensions =
    new ATTRIBUTE_CLASS(new Extensions(),
                        new Asn1ObjectIdentifier (id_ms_certExtensions));

  public static final ATTRIBUTE_CLASS msEnrollmentCSP =
    new ATTRIBUTE_CLASS(new EnrollmentCSPInfo(),
                        new Asn1ObjectIdentifier (id_ms_enrollmentCSP));

  public static final ATTRIBUTE_CLASS msOsVersion =
    new ATTRIBUTE_CLASS(new _msOsVersion_Type(),
                                           new Asn1ObjectIdentifier (id_ms_osVersion));

  public static final ATTRIBUTE_CLASS extensionRequest = new ATTRIBUTE_CLASS
    (new Extensions(), new Asn1ObjectIdentifier (pkcs_9_at_extensionRequest));

  /**
   * name and the person-name attributes that follow each use their own generated value type; only
   * dnQualifier and countryName further down share a library type.
   */
  public static final ATTRIBUTE_CLASS name = new ATTRIBUTE_CLASS
    (new _name_Type(), new Asn1ObjectIdentifier (id_at_name));

  public static final ATTRIBUTE_CLASS commonName = new ATTRIBUTE_CLASS
    (new _commonName_Type(), new Asn1ObjectIdentifier (id_at_commonName));

  public static final ATTRIBUTE_CLASS surname = new ATTRIBUTE_CLASS
    (new _surname_Type(), new Asn1ObjectIdentifier (id_at_surname));

  public static final ATTRIBUTE_CLASS givenName = new ATTRIBUTE_CLASS
    (new _givenName_Type(), new Asn1ObjectIdentifier (id_at_givenName));

  public static final ATTRIBUTE_CLASS initials = new ATTRIBUTE_CLASS
    (new _initials_Type(), new Asn1ObjectIdentifier (id_at_initials));

  public static final ATTRIBUTE_CLASS generationQualifier = new ATTRIBUTE_CLASS
    (new _generationQualifier_Type(), new Asn1ObjectIdentifier (id_at_generationQualifier));

  /**
   * dnQualifier and countryName both take a plain Asn1PrintableString template and differ only in
   * OID, {2,5,4,46} versus {2,5,4,6}.
   */
  public static final ATTRIBUTE_CLASS dnQualifier = new ATTRIBUTE_CLASS
    (new Asn1PrintableString(), new Asn1ObjectIdentifier (id_at_dnQualifier));

  public static final ATTRIBUTE_CLASS countryName = new ATTRIBUTE_CLASS
    (new Asn1PrintableString(), new Asn1ObjectIdentifier (id_at_countryName));

  public static final ATTRIBUTE_CLASS localityName = new ATTRIBUTE_CLASS
    (new _localityName_Type(), new Asn1ObjectIdentifier (id_at_localityName));

  public static final ATTRIBUTE_CLASS streetAddress = new ATTRIBUTE_CLASS
    (new _streetAddress_Type(), new Asn1ObjectIdentifier (id_at_streetAddress));

  public static final ATTRIBUTE_CLASS stateOrProvinceName = new ATTRIBUTE_CLASS
    (new _stateOrProvinceName_Type(), new Asn1ObjectIdentifier (id_at_stateOrProvinceName));

  public static final ATTRIBUTE_CLASS organizationName = new ATTRIBUTE_CLASS
    (new _organizationName_Type(), new Asn1ObjectIdentifier (id_at_organizationName));

  public static final ATTRIBUTE_CLASS organizationalUnitName = new ATTRIBUTE_CLASS
    (new _organizationalUnitName_Type(), new Asn1ObjectIdentifier(id_at_organizationalUnitName));

  public static final ATTRIBUTE_CLASS title = new ATTRIBUTE_CLASS
    (new _title_Type(), new Asn1ObjectIdentifier(id_at_title));
  /**
   * This field is built from id_at_pseudonym, with arc 65, and it appears in SupportedAttributes
   * under the name x520Pseudonym.
   */
  public static final ATTRIBUTE_CLASS x520Pseudonym = new ATTRIBUTE_CLASS
    (new _x520Pseudonym_Type(), new Asn1ObjectIdentifier(id_at_pseudonym));

  /**
   * The email and domain-component attributes use the NonStrict value types, whereas the other
   * name attributes above use their own _..._Type classes.
   */
  public static final ATTRIBUTE_CLASS pkcs9email = new ATTRIBUTE_CLASS
    (new PHGStringNonStrict(), new Asn1ObjectIdentifier (emailAddress));

  /**
   * id_at_domainComponent is the array whose first arc is 0, so this is the only attribute OID
   * here outside the 1.x and 2.x arcs.
   */
  public static final ATTRIBUTE_CLASS domainComponent = new ATTRIBUTE_CLASS
    (new CaseIgnoreIA5StringSyntaxNonStrict(), new Asn1ObjectIdentifier (id_at_domainComponent));

  /**
   * The registry holds 42 attributes: all 26 ATTRIBUTE_CLASS fields declared above, plus 16 taken
   * from other classes, namely six ETS entries before signingCertificateV2, six ETS entries after
   * it, and four qualified-certificate entries. The array stores the field values as they stand
   * when it is initialized, and reading the external fields here runs those classes' static
   * initialization first. The trailing comma before the closing brace is legal in a Java array
   * initializer.
   */
  public static final ATTRIBUTE_CLASS[] SupportedAttributes =
  new ATTRIBUTE_CLASS[] {msEnrollmentCSP, msOsVersion,
                         name,
                         commonName, surname, givenName, initials,
                         generationQualifier, dnQualifier, countryName,
                         localityName, streetAddress, stateOrProvinceName,
                         organizationName,
                         organizationalUnitName, title,
                         pkcs9email, x520Pseudonym,
                         contentType, messageDigest, signingTime,
                         signingCertificate,
                         // ETS-extensions
                         _ETS_ElectronicSignatureFormats_97SyntaxValues.otherSigningCertificate,
                         _ETS_ElectronicSignatureFormats_97SyntaxValues.certificateRefs,
                         _ETS_ElectronicSignatureFormats_97SyntaxValues.revocationRefs,
                         _ETS_ElectronicSignatureFormats_97SyntaxValues.certValues,
                         _ETS_ElectronicSignatureFormats_97SyntaxValues.revocationValues,
                         signingCertificateV2,
                         _ETS_ElectronicSignatureFormats_97SyntaxValues.sigPolicyId,
                         _ETS_ElectronicSignatureFormats_97SyntaxValues.contentTimestamp,
                         _ETS_ElectronicSignatureFormats_97SyntaxValues.signatureTimeStampToken,
                         _ETS_ElectronicSignatureFormats_97SyntaxValues.escTimeStamp,
                         _ETS_ElectronicSignatureFormats_97SyntaxValues.certCRLTimestamp,
                         _ETS_ElectronicSignatureFormats_97SyntaxValues.archiveTimestamp,
                         domainComponent, msCertExtensions, extensionRequest,
                         // qualified certificate attributes
                         _Gost_Qualified_CertificateValues.ogrn,
                         _Gost_Qualified_CertificateValues.ogrnip,
                         _Gost_Qualified_CertificateValues.inn,
                         _Gost_Qualified_CertificateValues.snils,
                         };

  /**
   * ALGORITHM_ID takes the OID first and the parameter template second. The GOST public-key
   * entries take their arcs from the imported GostR3410 syntax classes rather than from arrays in
   * this class.
   */
  public static final ALGORITHM_ID gost2001PubKey = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(_GostR3410_2001_PKISyntaxValues.id_GostR3410_2001),
    new _gost2001PubKey_Type());

  /**
   * The DH variant pairs a distinct OID with its own parameter type. The 2012 key entries below
   * repeat this plain-and-DH pairing, once for 256 and once for 512.
   */
  public static final ALGORITHM_ID gost2001DHPubKey = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(_GostR3410_2001_PKISyntaxValues.id_GostR3410_2001DH),
    new _gost2001DHPubKey_Type());

  public static final ALGORITHM_ID gost2012_256_PubKey = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(_GostR3410_2012_PKISyntaxValues.id_tc26_gost3410_2012_256),
     new _gost2012_256_PubKey_Type());

  public static final ALGORITHM_ID gost2012_256DH_PubKey = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(_GostR3410_2012_EncryptionSyntaxValues.id_tc26_agreement_gost_3410_2012_256),
     new _gost2012_256DH_PubKey_Type());

  public static final ALGORITHM_ID gost2012_512_PubKey = new ALGORITHM_ID
      (new Asn1ObjectIdentifier(_GostR3410_2012_PKISyntaxValues.id_tc26_gost3410_2012_512),
      new _gost2012_512_PubKey_Type());

  
  public static final ALGORITHM_ID gost2012_512DH_PubKey = new ALGORITHM_ID
       (new Asn1ObjectIdentifier(_GostR3410_2012_EncryptionSyntaxValues.id_tc26_agreement_gost_3410_2012_512),
        new _gost2012_512DH_PubKey_Type());

  /**
   * This signature entry has its own parameter type, whereas the two 2012 signature entries that
   * follow use NULLParams.
   */
  public static final ALGORITHM_ID gost94WithGostR34102001Sign = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(_GostR3410_2001_PKISyntaxValues.id_GostR3411_94_with_GostR3410_2001),
    new _gost94WithGostR34102001Sign_Type());

  public static final ALGORITHM_ID gost12_256_WithGostR34102012_256_Sign = new ALGORITHM_ID
      (new Asn1ObjectIdentifier(_GostR3410_2012_PKISyntaxValues.id_tc26_signwithdigest_gost3410_2012_256),
       new NULLParams());

  public static final ALGORITHM_ID gost12_512_WithGostR34102012_512_Sign = new ALGORITHM_ID
      (new Asn1ObjectIdentifier(_GostR3410_2012_PKISyntaxValues.id_tc26_signwithdigest_gost3410_2012_512),
       new NULLParams());    
  
  /**
   * The cipher entry uses the imported Gost28147_89_Parameters type directly as its parameter
   * template.
   */
  public static final ALGORITHM_ID gost2814789Params = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(_Gost28147_89_EncryptionSyntaxValues.id_Gost28147_89), new Gost28147_89_Parameters());

  public static final ALGORITHM_ID gostR341194DigestParams = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(_GostR3411_94_DigestSyntaxValues.id_GostR3411_94), new _gostR341194DigestParams_Type());

  /**
   * Both 2012 digest entries take NULLParams, unlike the 94 digest entry just above, which has a
   * parameter type of its own.
   */
  public static final ALGORITHM_ID gostR341112_256_DigestParams = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(_GostR3411_2012_DigestSyntaxValues.id_tc26_gost3411_2012_256), new NULLParams());

  public static final ALGORITHM_ID gostR341112_512_DigestParams = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(_GostR3411_2012_DigestSyntaxValues.id_tc26_gost3411_2012_512), new NULLParams());
  
  /**
   * The four RSA entries are built from this class's own pkcs_1 arrays, and each carries
   * NULLParams.
   */
  public static final ALGORITHM_ID rsaPublicKey = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(rsaEncryption),
     new NULLParams());

  public static final ALGORITHM_ID rsaSHA_1 = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(sha1WithRSAEncryption),
     new NULLParams());

  public static final ALGORITHM_ID rsaMD5 = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(md5WithRSAEncryption),
     new NULLParams());
     
  public static final ALGORITHM_ID rsaMD2 = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(md2WithRSAEncryption),
     new NULLParams());

  /**
   * The DSA key and DH key entries carry structured parameter templates, Dss_Parms and
   * DomainParameters, rather than NULLParams.
   */
  public static final ALGORITHM_ID dssPublicKey = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(id_dsa), new Dss_Parms());

  /**
   * This is the only entry in the class built with a null parameter object, so code that reads
   * parameters from SupportedAlgorithms has to allow for null here.
   */
  public static final ALGORITHM_ID dsaSHA_1 = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(id_dsa_with_sha1), null);

  public static final ALGORITHM_ID dhPublicKey = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(dhpublicnumber), new DomainParameters());

  /**
   * The SHA-1 digest entry uses the id_sha1 arcs {1,3,14,3,2,26} with NULLParams.
   */
  public static final ALGORITHM_ID sha1DigestParams = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(id_sha1), new NULLParams());

  /**
   * The OID comes from the Cryptographic_Gost_Useful_Definitions values class, and the parameter
   * type is used by this entry alone.
   */
  public static final ALGORITHM_ID pbeGost28147And3411 = new ALGORITHM_ID
    (new Asn1ObjectIdentifier(_Cryptographic_Gost_Useful_DefinitionsValues.id_pbeWithGost28147_89_CryptoPro_A_ParamSetAndGostR3411_94_CryptoProParamSet),
     new _pbeGost28147And3411_Type());

  /**
   * The registry lists all 22 ALGORITHM_ID fields of this class: GOST entries first, then RSA,
   * DSA, DH, SHA-1 and finally the password-based entry. It must stay below every field it lists,
   * because these non-constant statics are initialized in source order and a simple-name forward
   * reference would not compile.
   */
  public static final ALGORITHM_ID[] SupportedAlgorithms =
  new ALGORITHM_ID[] { gost2001PubKey,
        	               gost2001DHPubKey,
        	               gost2012_256_PubKey,
                       gost2012_256DH_PubKey,
                       gost2012_512_PubKey,
                       gost2012_512DH_PubKey,
                       gost94WithGostR34102001Sign,
                       gost12_256_WithGostR34102012_256_Sign,
                       gost12_512_WithGostR34102012_512_Sign,
                       gost2814789Params,
                       gostR341194DigestParams,
                       gostR341112_256_DigestParams,
                       gostR341112_512_DigestParams,
                       rsaPublicKey,
                       rsaSHA_1,
                       rsaMD5,
                       rsaMD2,
                       dssPublicKey,
                       dsaSHA_1,
                       dhPublicKey,
                       sha1DigestParams,
                       pbeGost28147And3411
                     };
}
