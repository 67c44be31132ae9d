package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the organizationName attribute: a DirectoryString of at most ub_organization_name characters.
 */
public class _organizationName_Type extends DirectoryString {

  public _organizationName_Type() {
    super(ALL_PKIX1Explicit88Values.ub_organization_name);
  }
}
