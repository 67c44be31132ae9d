// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Key;

import ru.ZalteVio.JCP.Key.KeyInterface;

/**
 * A key object of the CSP provider that holds its material in a spec.
 */
public interface JCSPSpecKey {

  KeyInterface getSpec();

  /**
   * Overwrites the key value.
   */
  void clear();

  /**
   * True for a key that was read from a PFX (PKCS #12) file rather than from a key container.
   */
  boolean isFromPfx();

  void setFromPfx();
}
