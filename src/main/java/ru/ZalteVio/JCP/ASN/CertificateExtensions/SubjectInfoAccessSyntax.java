package ru.ZalteVio.JCP.ASN.CertificateExtensions;

/**
 * SEQUENCE SIZE (1..MAX) OF AccessDescription about the subject; the same syntax as the authority
 * information access.
 */
public class SubjectInfoAccessSyntax extends AuthorityInfoAccessSyntax {

  public SubjectInfoAccessSyntax() {
    super();
  }
}
