/*
 * Constructor chain that defaults to ZalteVioSHA3-224withRSA and pairs a one-argument name with
 * GenSHA3-224 before handing both to JCSPZalteVioSHA1RSASign.
 */
package ru.ZalteVio.JCSP.Sign.rsa;

public class JCSPZalteVioSHA3_224RSASign extends JCSPZalteVioSHA1RSASign {
  public JCSPZalteVioSHA3_224RSASign() {
    this("ZalteVioSHA3-224withRSA");
  }
  
  public JCSPZalteVioSHA3_224RSASign(String paramString) {
    super(paramString, "GenSHA3-224");
  }
  
  /**
   * Both strings pass up as given.
   */
  public JCSPZalteVioSHA3_224RSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
