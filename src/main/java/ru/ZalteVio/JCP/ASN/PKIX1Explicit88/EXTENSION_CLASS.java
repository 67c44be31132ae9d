package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Type;

/**
 * Information object of the EXTENSION class: the extension identifier and an empty value of the type the
 * extension value decodes into.
 */
public class EXTENSION_CLASS {
  public Asn1ObjectIdentifier id;
  public Asn1Type ExtnType;

  public EXTENSION_CLASS(Asn1ObjectIdentifier id, Asn1Type ExtnType) {
    this.id = id;
    this.ExtnType = ExtnType;
  }
}
