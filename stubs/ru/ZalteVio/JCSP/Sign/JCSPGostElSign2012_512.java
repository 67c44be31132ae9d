// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Sign;

import ru.ZalteVio.JCP.JCP;

/**
 * GOST R 34.11-2012 (512 bit) with GOST R 34.10-2012 (512 bit).
 */
public class JCSPGostElSign2012_512 extends JCSPGostElSign {
  public JCSPGostElSign2012_512() {
    super(JCP.GOST_SIGN_2012_512_NAME, JCP.GOST_DIGEST_2012_512_NAME);
  }
}
