package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the pseudonym attribute: a DirectoryString of at most ub_pseudonym characters.
 */
public class _x520Pseudonym_Type extends DirectoryString {

  public _x520Pseudonym_Type() {
    super(ALL_PKIX1Explicit88Values.ub_pseudonym);
  }
}
