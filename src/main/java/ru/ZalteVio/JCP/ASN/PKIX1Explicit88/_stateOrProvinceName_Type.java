package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the stateOrProvinceName attribute: a DirectoryString of at most ub_state_name characters.
 */
public class _stateOrProvinceName_Type extends DirectoryString {

  public _stateOrProvinceName_Type() {
    super(ALL_PKIX1Explicit88Values.ub_state_name);
  }
}
