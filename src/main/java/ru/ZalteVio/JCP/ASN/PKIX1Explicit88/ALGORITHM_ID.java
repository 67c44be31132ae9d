package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Type;

/**
 * Information object of the ALGORITHM-IDENTIFIER class: the algorithm identifier and an empty value of
 * the type its parameters decode into, or null when the algorithm takes no parameters.
 */
public class ALGORITHM_ID {
  public Asn1ObjectIdentifier id;
  public Asn1Type Type;

  public ALGORITHM_ID(Asn1ObjectIdentifier id, Asn1Type Type) {
    this.id = id;
    this.Type = Type;
  }
}
