package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Type;

/**
 * Information object of the CERT-POLICY-QUALIFIER class: the qualifier identifier and an empty value of
 * the type the qualifier decodes into.
 */
public class CERT_POLICY_QUALIFIER {
  public Asn1ObjectIdentifier id;
  public Asn1Type Qualifier;

  public CERT_POLICY_QUALIFIER(Asn1ObjectIdentifier id, Asn1Type Qualifier) {
    this.id = id;
    this.Qualifier = Qualifier;
  }
}
