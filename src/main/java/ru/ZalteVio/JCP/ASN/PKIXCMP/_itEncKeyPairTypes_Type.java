package ru.ZalteVio.JCP.ASN.PKIXCMP;

/**
 * SEQUENCE OF AlgorithmIdentifier: the encryption and key agreement key pair types a CA supports.
 */
public class _itEncKeyPairTypes_Type extends _itSignKeyPairTypes_Type {

  public _itEncKeyPairTypes_Type() {
    super();
  }
}
