package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the commonName attribute: a DirectoryString of at most ub_common_name characters.
 */
public class _commonName_Type extends DirectoryString {

  public _commonName_Type() {
    super(ALL_PKIX1Explicit88Values.ub_common_name);
  }
}
