package ru.ZalteVio.JCP.ASN.CertificateExtensions;

/**
 * SEQUENCE SIZE (1..MAX) OF SEQUENCE { issuerDomainPolicy, subjectDomainPolicy }; each mapping is
 * kept encoded.
 */
public class PolicyMappingsSyntax extends _SeqOfAsn1OpenType {

  public PolicyMappingsSyntax() {
    super();
  }
}
