package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the generationQualifier attribute: a DirectoryString of at most ub_generation_qualifier_length characters.
 */
public class _generationQualifier_Type extends DirectoryString {

  public _generationQualifier_Type() {
    super(ALL_PKIX1Explicit88Values.ub_generation_qualifier_length);
  }
}
