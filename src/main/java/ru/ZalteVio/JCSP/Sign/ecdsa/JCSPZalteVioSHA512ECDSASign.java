/*
 * Constructor chain that defaults to the SHA-512 ECDSA name and GenSHA512, keeping the algorithm
 * checks of JCSPZalteVioSHA1ECDSASign.validateAlgorithms unchanged.
 */
package ru.ZalteVio.JCSP.Sign.ecdsa;

public class JCSPZalteVioSHA512ECDSASign extends JCSPZalteVioSHA1ECDSASign {
  public JCSPZalteVioSHA512ECDSASign() {
    this("CryptoProSHA512withECDSA");
  }
  
  public JCSPZalteVioSHA512ECDSASign(String paramString) {
    super(paramString, "GenSHA512");
  }
  
  /**
   * Both strings pass up as given.
   */
  public JCSPZalteVioSHA512ECDSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
