package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the surname attribute: a DirectoryString of at most ub_surname_length characters.
 */
public class _surname_Type extends DirectoryString {

  public _surname_Type() {
    super(ALL_PKIX1Explicit88Values.ub_surname_length);
  }
}
