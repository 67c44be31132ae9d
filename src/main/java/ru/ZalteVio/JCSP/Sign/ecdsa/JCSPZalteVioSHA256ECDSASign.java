/*
 * Constructor chain that defaults to the SHA-256 ECDSA name and GenSHA256, keeping the algorithm
 * checks of JCSPZalteVioSHA1ECDSASign.validateAlgorithms unchanged.
 */
package ru.ZalteVio.JCSP.Sign.ecdsa;

public class JCSPZalteVioSHA256ECDSASign extends JCSPZalteVioSHA1ECDSASign {
  public JCSPZalteVioSHA256ECDSASign() {
    this("CryptoProSHA256withECDSA");
  }
  
  public JCSPZalteVioSHA256ECDSASign(String paramString) {
    super(paramString, "GenSHA256");
  }
  
  /**
   * Both strings pass up as given.
   */
  public JCSPZalteVioSHA256ECDSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
