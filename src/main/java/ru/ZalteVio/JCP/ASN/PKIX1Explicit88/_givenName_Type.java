package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the givenName attribute: a DirectoryString of at most ub_given_name_length characters.
 */
public class _givenName_Type extends DirectoryString {

  public _givenName_Type() {
    super(ALL_PKIX1Explicit88Values.ub_given_name_length);
  }
}
