/*
 * Constructor chain that defaults to ZalteVioSHA3-256withRSA and pairs a one-argument name with
 * GenSHA3-256 before handing both to JCSPZalteVioSHA1RSASign.
 */
package ru.ZalteVio.JCSP.Sign.rsa;

public class JCSPZalteVioSHA3_256RSASign extends JCSPZalteVioSHA1RSASign {
  public JCSPZalteVioSHA3_256RSASign() {
    this("ZalteVioSHA3-256withRSA");
  }
  
  public JCSPZalteVioSHA3_256RSASign(String paramString) {
    super(paramString, "GenSHA3-256");
  }
  
  /**
   * Both strings pass up as given.
   */
  public JCSPZalteVioSHA3_256RSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
