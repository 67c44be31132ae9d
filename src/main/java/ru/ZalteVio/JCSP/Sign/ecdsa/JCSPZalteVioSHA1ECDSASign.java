package ru.ZalteVio.JCSP.Sign.ecdsa;

import ru.ZalteVio.JCSP.Sign.JCSPZalteVioSign;

public class JCSPZalteVioSHA1ECDSASign extends JCSPZalteVioSign {
  public JCSPZalteVioSHA1ECDSASign() {
    this("CryptoProSHA1withECDSA");
  }
  
  public JCSPZalteVioSHA1ECDSASign(String paramString) {
    super(paramString, "GenSHA1");
  }
  
  public JCSPZalteVioSHA1ECDSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
  
  /**
   * Accepts, ignoring case, the key names ECDSA, CP_ECDSA, ECDH, CP_ECDH or EC, and any of the
   * five ZalteVioSHA*withECDSA names. Subclasses inherit this one list. A null argument throws
   * NullPointerException.
   */
  public boolean validateAlgorithms(String paramString1, String paramString2) {
    return ((paramString2.equalsIgnoreCase("ECDSA") || paramString2.equalsIgnoreCase("CP_ECDSA") || paramString2.equalsIgnoreCase("ECDH") || paramString2.equalsIgnoreCase("CP_ECDH") || paramString2.equalsIgnoreCase("EC")) && (paramString1.equalsIgnoreCase("CryptoProSHA1withECDSA") || paramString1.equalsIgnoreCase("CryptoProSHA224withECDSA") || paramString1.equalsIgnoreCase("CryptoProSHA256withECDSA") || paramString1.equalsIgnoreCase("CryptoProSHA384withECDSA") || paramString1.equalsIgnoreCase("CryptoProSHA512withECDSA")));
  }
}
