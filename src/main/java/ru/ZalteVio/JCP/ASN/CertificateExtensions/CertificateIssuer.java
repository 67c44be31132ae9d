package ru.ZalteVio.JCP.ASN.CertificateExtensions;

/**
 * The issuer of a CRL entry, GeneralNames.
 */
public class CertificateIssuer extends GeneralNames {

  public CertificateIssuer() {
    super();
  }
}
