/*
 * Constructor chain that defaults to ZalteVioSHA3-384withRSA and pairs a one-argument name with
 * GenSHA3-384 before handing both to JCSPZalteVioSHA1RSASign.
 */
package ru.ZalteVio.JCSP.Sign.rsa;

public class JCSPZalteVioSHA3_384RSASign extends JCSPZalteVioSHA1RSASign {
  public JCSPZalteVioSHA3_384RSASign() {
    this("ZalteVioSHA3-384withRSA");
  }
  
  public JCSPZalteVioSHA3_384RSASign(String paramString) {
    super(paramString, "GenSHA3-384");
  }
  
  /**
   * Both strings pass up as given.
   */
  public JCSPZalteVioSHA3_384RSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
