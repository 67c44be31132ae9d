package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * ESS SEQUENCE { certs SEQUENCE OF ESSCertIDv2, policies SEQUENCE OF PolicyInformation OPTIONAL };
 * the same shape as SigningCertificate, with hashes of other algorithms in the certificate list.
 */
public class SigningCertificateV2 extends SigningCertificate {

  public SigningCertificateV2() {
    super();
  }
}
