/*
 * Constructor chain that defaults the name to SHA384withECDSA and pairs a one-argument name with
 * GenSHA384.
 */
package ru.ZalteVio.JCSP.Sign.ecdsa;

public class JCSPSHA384ECDSASign extends JCSPSHA1ECDSASign {
  public JCSPSHA384ECDSASign() {
    this("SHA384withECDSA");
  }
  
  public JCSPSHA384ECDSASign(String paramString) {
    super(paramString, "GenSHA384");
  }
  
  /**
   * Both strings pass up unchanged, so a subclass can pick its own second string.
   */
  public JCSPSHA384ECDSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
