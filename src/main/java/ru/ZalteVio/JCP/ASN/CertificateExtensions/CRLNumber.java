package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1BigInteger;

/**
 * CRLNumber ::= INTEGER (0..MAX).
 */
public class CRLNumber extends Asn1BigInteger {

  public CRLNumber() {
    super();
  }
}
