package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Parameters of a GOST R 34.10-2001 signature key: NULL or GostR3410-2001-PublicKeyParameters, the
 * same CHOICE as the GOST R 34.11-94 with GOST R 34.10-2001 signature.
 */
public class _gost2001PubKey_Type extends _gost94WithGostR34102001Sign_Type {

  public _gost2001PubKey_Type() {
    super();
  }
}
