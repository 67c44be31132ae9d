// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Sign.ecdsa;

import ru.ZalteVio.JCSP.Sign.JCSPGostElSign;

public class JCSPSHA1ECDSASign extends JCSPGostElSign {
  public JCSPSHA1ECDSASign() {
    this("SHA1withECDSA");
  }
  
  public JCSPSHA1ECDSASign(String paramString) {
    super(paramString, "GenSHA1");
  }
  
  public JCSPSHA1ECDSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
  
  /**
   * Needs key name ECDSA, CP_ECDSA, ECDH, CP_ECDH or EC, ignoring case, plus a SHA-1, SHA-2 or SHA3
   * withECDSA name, with or without CP_. A null argument throws NullPointerException.
   */
  public boolean validateAlgorithms(String paramString1, String paramString2) {
    if (!(paramString2.equalsIgnoreCase("ECDSA") || paramString2.equalsIgnoreCase("CP_ECDSA") || paramString2.equalsIgnoreCase("ECDH") || paramString2.equalsIgnoreCase("CP_ECDH") || paramString2.equalsIgnoreCase("EC")))
      return false;
    String name = paramString1.regionMatches(true, 0, "CP_", 0, 3) ? paramString1.substring(3) : paramString1;
    return name.equalsIgnoreCase("SHA1withECDSA") || name.equalsIgnoreCase("SHA224withECDSA") || name.equalsIgnoreCase("SHA256withECDSA") || name.equalsIgnoreCase("SHA384withECDSA") || name.equalsIgnoreCase("SHA512withECDSA") || name.equalsIgnoreCase("SHA3-224withECDSA") || name.equalsIgnoreCase("SHA3-256withECDSA") || name.equalsIgnoreCase("SHA3-384withECDSA") || name.equalsIgnoreCase("SHA3-512withECDSA");
  }
}
