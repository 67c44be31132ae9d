package ru.ZalteVio.JCP.Key;

/**
 * A private key value, kept inside its key container; only the provider's own operations read it.
 */
public interface PrivateKeyInterface extends KeyInterface {

  /**
   * The matching public key.
   */
  PublicKeyInterface getPublicSpec();
}
