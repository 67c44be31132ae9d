package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the localityName attribute: a DirectoryString of at most ub_locality_name characters.
 */
public class _localityName_Type extends DirectoryString {

  public _localityName_Type() {
    super(ALL_PKIX1Explicit88Values.ub_locality_name);
  }
}
