package ru.ZalteVio.JCP.Key;

/**
 * A public key value: for GOST R 34.10 keys the point as X then Y, each little-endian; for foreign keys
 * the whole SubjectPublicKeyInfo encoding.
 */
public interface PublicKeyInterface extends KeyInterface {

  byte[] getKeyValue();

  /**
   * Size of the key in bits.
   */
  int getKeyLength();
}
