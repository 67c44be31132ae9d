/*
 * Constructor chain that defaults to ZalteVioSHA3-512withRSA and pairs a one-argument name with
 * GenSHA3-512 before handing both to JCSPZalteVioSHA1RSASign.
 */
package ru.ZalteVio.JCSP.Sign.rsa;

public class JCSPZalteVioSHA3_512RSASign extends JCSPZalteVioSHA1RSASign {
  public JCSPZalteVioSHA3_512RSASign() {
    this("ZalteVioSHA3-512withRSA");
  }
  
  public JCSPZalteVioSHA3_512RSASign(String paramString) {
    super(paramString, "GenSHA3-512");
  }
  
  /**
   * Both strings pass up as given.
   */
  public JCSPZalteVioSHA3_512RSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
