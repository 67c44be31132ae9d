package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Parameters of a GOST R 34.10-2001 exchange key: NULL or GostR3410-2001-PublicKeyParameters.
 */
public class _gost2001DHPubKey_Type extends _gost94WithGostR34102001Sign_Type {

  public _gost2001DHPubKey_Type() {
    super();
  }
}
