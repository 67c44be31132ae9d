package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Type;

/**
 * Information object of the ATTRIBUTE class: the attribute identifier and an empty value of the type its
 * values decode into.
 */
public class ATTRIBUTE_CLASS {
  public Asn1Type Type;
  public Asn1ObjectIdentifier id;

  public ATTRIBUTE_CLASS(Asn1Type Type, Asn1ObjectIdentifier id) {
    this.Type = Type;
    this.id = id;
  }
}
