/*
 * Constructor chain that defaults the name to SHA3-512withRSA and pairs a one-argument name with
 * GenSHA3-512.
 */
package ru.ZalteVio.JCSP.Sign.rsa;

public class JCSPSHA3_512RSASign extends JCSPSHA1RSASign {
  public JCSPSHA3_512RSASign() {
    this("SHA3-512withRSA");
  }
  
  public JCSPSHA3_512RSASign(String paramString) {
    super(paramString, "GenSHA3-512");
  }
  
  /**
   * Both strings pass up unchanged, so a subclass can pick its own second string.
   */
  public JCSPSHA3_512RSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
