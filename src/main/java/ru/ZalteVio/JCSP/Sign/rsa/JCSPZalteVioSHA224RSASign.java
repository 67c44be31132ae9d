/*
 * Constructor chain that defaults to the SHA-224 RSA name and pairs a one-argument name with
 * GenSHA224 before handing both to JCSPZalteVioSHA1RSASign.
 */
package ru.ZalteVio.JCSP.Sign.rsa;

public class JCSPZalteVioSHA224RSASign extends JCSPZalteVioSHA1RSASign {
  public JCSPZalteVioSHA224RSASign() {
    this("CryptoProSHA224withRSA");
  }
  
  public JCSPZalteVioSHA224RSASign(String paramString) {
    super(paramString, "GenSHA224");
  }
  
  /**
   * Both strings pass up as given.
   */
  public JCSPZalteVioSHA224RSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
