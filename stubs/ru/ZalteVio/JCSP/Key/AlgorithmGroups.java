// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Key;

import ru.ZalteVio.JCP.JCP;

/**
 * The families of key algorithms the provider works with.
 */
public final class AlgorithmGroups {

  private AlgorithmGroups() {
  }

  public enum KeyAlgorithmGroup {
    /** GOST R 34.10-2001 and 2012 keys, signature and exchange. */
    GOST,
    RSA,
    /** Elliptic curve keys of ECDSA and ECDH. */
    ECDSA
  }

  /**
   * The family of a key algorithm name, or null for a name of no known family.
   */
  public static KeyAlgorithmGroup groupOf(String keyAlgorithm) {
    if (keyAlgorithm == null) {
      return null;
    }
    String name = keyAlgorithm.toUpperCase(java.util.Locale.ROOT);
    if (name.startsWith("GOST3410") || name.startsWith("1.2.643.")) {
      return KeyAlgorithmGroup.GOST;
    }
    if (name.equals(JCP.RSA_NAME) || name.equals(JCP.CP_RSA_NAME)) {
      return KeyAlgorithmGroup.RSA;
    }
    if (name.equals(JCP.ECDSA_NAME) || name.equals(JCP.CP_ECDSA_NAME) || name.equals(JCP.ECDH_NAME)
        || name.equals(JCP.CP_ECDH_NAME) || name.equals("EC")) {
      return KeyAlgorithmGroup.ECDSA;
    }
    return null;
  }
}
