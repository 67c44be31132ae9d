/*
 * Constructor chain that defaults the name to SHA3-384withRSA and pairs a one-argument name with
 * GenSHA3-384.
 */
package ru.ZalteVio.JCSP.Sign.rsa;

public class JCSPSHA3_384RSASign extends JCSPSHA1RSASign {
  public JCSPSHA3_384RSASign() {
    this("SHA3-384withRSA");
  }
  
  public JCSPSHA3_384RSASign(String paramString) {
    super(paramString, "GenSHA3-384");
  }
  
  /**
   * Both strings pass up unchanged, so a subclass can pick its own second string.
   */
  public JCSPSHA3_384RSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
