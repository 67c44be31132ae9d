/*
 * Constructor chain that defaults to the SHA-384 ECDSA name and GenSHA384, keeping the algorithm
 * checks of JCSPZalteVioSHA1ECDSASign.validateAlgorithms unchanged.
 */
package ru.ZalteVio.JCSP.Sign.ecdsa;

public class JCSPZalteVioSHA384ECDSASign extends JCSPZalteVioSHA1ECDSASign {
  public JCSPZalteVioSHA384ECDSASign() {
    this("CryptoProSHA384withECDSA");
  }
  
  public JCSPZalteVioSHA384ECDSASign(String paramString) {
    super(paramString, "GenSHA384");
  }
  
  /**
   * Both strings pass up as given.
   */
  public JCSPZalteVioSHA384ECDSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
