package ru.ZalteVio.JCP.ASN.CertificateExtensions;

/**
 * Where delta CRLs are found; the same syntax as the CRL distribution points.
 */
public class FreshestCRL extends CRLDistPointsSyntax {

  public FreshestCRL() {
    super();
  }
}
