package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1GeneralizedTime;

/**
 * The time a key became invalid, a GeneralizedTime.
 */
public class InvalidityDate extends Asn1GeneralizedTime {

  public InvalidityDate() {
    super();
  }
}
