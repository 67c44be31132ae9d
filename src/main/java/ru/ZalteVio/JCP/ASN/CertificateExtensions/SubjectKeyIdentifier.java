package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1OctetString;

/**
 * KeyIdentifier of the subject key, an OCTET STRING.
 */
public class SubjectKeyIdentifier extends Asn1OctetString {

  public SubjectKeyIdentifier() {
    super();
  }
}
