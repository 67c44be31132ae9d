package ru.ZalteVio.JCP.ASN.CertificateExtensions;

/**
 * The CRL number a delta CRL is based on.
 */
public class BaseCRLNumber extends CRLNumber {

  public BaseCRLNumber() {
    super();
  }
}
