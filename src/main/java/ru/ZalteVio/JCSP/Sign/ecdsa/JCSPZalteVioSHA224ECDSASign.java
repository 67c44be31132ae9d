/*
 * Constructor chain that defaults to the SHA-224 ECDSA name and GenSHA224, keeping the algorithm
 * checks of JCSPZalteVioSHA1ECDSASign.validateAlgorithms unchanged.
 */
package ru.ZalteVio.JCSP.Sign.ecdsa;

public class JCSPZalteVioSHA224ECDSASign extends JCSPZalteVioSHA1ECDSASign {
  public JCSPZalteVioSHA224ECDSASign() {
    this("CryptoProSHA224withECDSA");
  }
  
  public JCSPZalteVioSHA224ECDSASign(String paramString) {
    super(paramString, "GenSHA224");
  }
  
  /**
   * Both strings pass up as given.
   */
  public JCSPZalteVioSHA224ECDSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
