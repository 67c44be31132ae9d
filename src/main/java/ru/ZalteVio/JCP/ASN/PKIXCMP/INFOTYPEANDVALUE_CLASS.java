package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Type;

/**
 * Information object of InfoTypeAndValue: an empty value of the type the info value decodes into, and
 * the info type identifier.
 */
public class INFOTYPEANDVALUE_CLASS {
  public Asn1Type Type;
  public Asn1ObjectIdentifier id;

  public INFOTYPEANDVALUE_CLASS(Asn1Type Type, Asn1ObjectIdentifier id) {
    this.Type = Type;
    this.id = id;
  }
}
