/*
 * Constructor chain that defaults the name to SHA512withECDSA and pairs a one-argument name with
 * GenSHA512.
 */
package ru.ZalteVio.JCSP.Sign.ecdsa;

public class JCSPSHA512ECDSASign extends JCSPSHA1ECDSASign {
  public JCSPSHA512ECDSASign() {
    this("SHA512withECDSA");
  }
  
  public JCSPSHA512ECDSASign(String paramString) {
    super(paramString, "GenSHA512");
  }
  
  /**
   * Both strings pass up unchanged, so a subclass can pick its own second string.
   */
  public JCSPSHA512ECDSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
