package ru.ZalteVio.JCP.ASN.CertificateExtensions;

/**
 * SEQUENCE SIZE (1..MAX) OF Attribute; each attribute is kept encoded.
 */
public class AttributesSyntax extends _SeqOfAsn1OpenType {

  public AttributesSyntax() {
    super();
  }
}
