/*
 * Constructor chain that defaults the name to SHA224withECDSA and pairs a one-argument name with
 * GenSHA224.
 */
package ru.ZalteVio.JCSP.Sign.ecdsa;

public class JCSPSHA224ECDSASign extends JCSPSHA1ECDSASign {
  public JCSPSHA224ECDSASign() {
    this("SHA224withECDSA");
  }
  
  public JCSPSHA224ECDSASign(String paramString) {
    super(paramString, "GenSHA224");
  }
  
  /**
   * Both strings pass up unchanged, so a subclass can pick its own second string.
   */
  public JCSPSHA224ECDSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
}
