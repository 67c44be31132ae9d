// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP;

import ru.ZalteVio.JCP.tools.JarVersionHolder;
import ru.cprocsp.ACSP.tools.license.ACSPLicense;

/**
 * What the CSP tells about itself.
 */
public class CSPConfigBase {

  protected CSPConfigBase() {
  }

  public static CSPProviderInfo getCSPProviderInfo() {
    return new CSPProviderInfo();
  }

  /**
   * Version and licence of the CSP.
   */
  public static class CSPProviderInfo {

    public String getVersion() {
      return new JarVersionHolder(JCSP.class).getVersion();
    }

    /**
     * The licence installed in the CSP, an ACSPLicense.
     */
    public Object getLicense() {
      return new ACSPLicense();
    }
  }
}
