/*
 * Constructor chain that defaults the name to SHA3-256withRSA and pairs a one-argument name with
 * GenSHA3-256.
 */
package ru.ZalteVio.JCSP.Sign.rsa;

public class JCSPSHA3_256RSASign extends JCSPSHA1RSASign {
  public JCSPSHA3_256RSASign() {
    this("SHA3-256withRSA");
  }
  
  public JCSPSHA3_256RSASign(String paramString) {
    super(paramString, "GenSHA3-256");
  }
  
  /**
   * Both strings pass up unchanged, so a subclass can pick its own second string.
   */
  public JCSPSHA3_256RSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
