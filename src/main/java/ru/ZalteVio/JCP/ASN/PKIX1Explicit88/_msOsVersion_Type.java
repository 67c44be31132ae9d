package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1IA5String;

/**
 * The operating system version attribute of a request, an IA5String.
 */
public class _msOsVersion_Type extends Asn1IA5String {

  public _msOsVersion_Type() {
    super();
  }
}
