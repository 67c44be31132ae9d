/*
 * Constructor chain that defaults the name to SHA256withECDSA and pairs a one-argument name with
 * GenSHA256.
 */
package ru.ZalteVio.JCSP.Sign.ecdsa;

public class JCSPSHA256ECDSASign extends JCSPSHA1ECDSASign {
  public JCSPSHA256ECDSASign() {
    this("SHA256withECDSA");
  }
  
  public JCSPSHA256ECDSASign(String paramString) {
    super(paramString, "GenSHA256");
  }
  
  /**
   * Both strings pass up unchanged, so a subclass can pick its own second string.
   */
  public JCSPSHA256ECDSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
