package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the title attribute: a DirectoryString of at most ub_title characters.
 */
public class _title_Type extends DirectoryString {

  public _title_Type() {
    super(ALL_PKIX1Explicit88Values.ub_title);
  }
}
