/*
 * Constructor chain that defaults the name to SHA224withRSA and pairs a one-argument name with
 * GenSHA224.
 */
package ru.ZalteVio.JCSP.Sign.rsa;

public class JCSPSHA224RSASign extends JCSPSHA1RSASign {
  public JCSPSHA224RSASign() {
    this("SHA224withRSA");
  }
  
  public JCSPSHA224RSASign(String paramString) {
    super(paramString, "GenSHA224");
  }
  
  /**
   * Both strings pass up unchanged, so a subclass can pick its own second string.
   */
  public JCSPSHA224RSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
