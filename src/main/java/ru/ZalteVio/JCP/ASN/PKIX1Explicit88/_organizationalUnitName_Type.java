package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the organizationalUnitName attribute: a DirectoryString of at most ub_organizational_unit_name characters.
 */
public class _organizationalUnitName_Type extends DirectoryString {

  public _organizationalUnitName_Type() {
    super(ALL_PKIX1Explicit88Values.ub_organizational_unit_name);
  }
}
