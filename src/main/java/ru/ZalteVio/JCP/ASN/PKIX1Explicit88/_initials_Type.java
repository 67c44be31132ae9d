package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the initials attribute: a DirectoryString of at most ub_initials_length characters.
 */
public class _initials_Type extends DirectoryString {

  public _initials_Type() {
    super(ALL_PKIX1Explicit88Values.ub_initials_length);
  }
}
