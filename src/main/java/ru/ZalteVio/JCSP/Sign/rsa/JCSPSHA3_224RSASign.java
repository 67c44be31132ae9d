/*
 * Constructor chain that defaults the name to SHA3-224withRSA and pairs a one-argument name with
 * GenSHA3-224.
 */
package ru.ZalteVio.JCSP.Sign.rsa;

public class JCSPSHA3_224RSASign extends JCSPSHA1RSASign {
  public JCSPSHA3_224RSASign() {
    this("SHA3-224withRSA");
  }
  
  public JCSPSHA3_224RSASign(String paramString) {
    super(paramString, "GenSHA3-224");
  }
  
  /**
   * Both strings pass up unchanged, so a subclass can pick its own second string.
   */
  public JCSPSHA3_224RSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
