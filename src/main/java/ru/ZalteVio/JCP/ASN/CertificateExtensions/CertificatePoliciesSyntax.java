package ru.ZalteVio.JCP.ASN.CertificateExtensions;

/**
 * SEQUENCE SIZE (1..MAX) OF PolicyInformation; each PolicyInformation is kept encoded.
 */
public class CertificatePoliciesSyntax extends _SeqOfAsn1OpenType {

  public CertificatePoliciesSyntax() {
    super();
  }
}
