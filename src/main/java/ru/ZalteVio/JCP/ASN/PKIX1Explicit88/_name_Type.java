package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the name attribute: a DirectoryString of at most ub_name characters.
 */
public class _name_Type extends DirectoryString {

  public _name_Type() {
    super(ALL_PKIX1Explicit88Values.ub_name);
  }
}
