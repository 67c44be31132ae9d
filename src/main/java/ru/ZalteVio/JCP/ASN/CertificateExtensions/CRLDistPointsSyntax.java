package ru.ZalteVio.JCP.ASN.CertificateExtensions;

/**
 * SEQUENCE SIZE (1..MAX) OF DistributionPoint; each distribution point is kept encoded.
 */
public class CRLDistPointsSyntax extends _SeqOfAsn1OpenType {

  public CRLDistPointsSyntax() {
    super();
  }
}
