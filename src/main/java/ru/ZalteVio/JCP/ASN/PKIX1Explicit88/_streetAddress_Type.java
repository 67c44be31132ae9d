package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the streetAddress attribute: a DirectoryString of at most ub_street_address characters.
 */
public class _streetAddress_Type extends DirectoryString {

  public _streetAddress_Type() {
    super(ALL_PKIX1Explicit88Values.ub_street_address);
  }
}
