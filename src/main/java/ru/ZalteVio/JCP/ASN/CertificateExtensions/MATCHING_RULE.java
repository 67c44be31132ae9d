package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.ATTRIBUTE_CLASS;

/**
 * Information object of the MATCHING-RULE class: an empty value of the assertion type, the attribute
 * whose values must match uniquely (null when none) and the rule identifier.
 */
public class MATCHING_RULE {
  public Asn1Type AssertionType;
  public ATTRIBUTE_CLASS uniqueMatchIndicator;
  public Asn1ObjectIdentifier id;

  public MATCHING_RULE(Asn1Type AssertionType, ATTRIBUTE_CLASS uniqueMatchIndicator, Asn1ObjectIdentifier id) {
    this.AssertionType = AssertionType;
    this.uniqueMatchIndicator = uniqueMatchIndicator;
    this.id = id;
  }
}
