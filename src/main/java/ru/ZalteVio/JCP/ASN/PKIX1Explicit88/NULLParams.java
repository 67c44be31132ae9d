package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1Null;

/**
 * NULL as the parameters of an algorithm identifier.
 */
public class NULLParams extends Asn1Null {

  public NULLParams() {
    super();
  }
}
