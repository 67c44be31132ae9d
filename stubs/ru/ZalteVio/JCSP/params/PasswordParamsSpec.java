// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.params;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

/**
 * The password that protects the key container a key pair generator writes to.
 */
public class PasswordParamsSpec implements AlgorithmParameterSpec {

  private final char[] password;

  public PasswordParamsSpec(char[] password) {
    this.password = password != null ? password.clone() : null;
  }

  /**
   * A copy of the password, or null when the container gets none.
   */
  public char[] getPassword() {
    return password != null ? password.clone() : null;
  }

  /**
   * Overwrites the kept password.
   */
  public void clear() {
    if (password != null) {
      Arrays.fill(password, '\0');
    }
  }
}
