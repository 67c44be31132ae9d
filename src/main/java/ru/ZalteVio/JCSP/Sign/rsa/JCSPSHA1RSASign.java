/*
 * Builds on JCSPGostElSign with a default name of SHA1withRSA paired with GenSHA1, and adds two
 * RSA rules that the SHA224 and SHA3 subclasses here inherit unchanged: the signature length is
 * the key length in bytes, and validateAlgorithms admits only RSA key names with the listed RSA
 * signature names.
 */
package ru.ZalteVio.JCSP.Sign.rsa;

import ru.ZalteVio.JCP.Key.KeyInterface;
import ru.ZalteVio.JCSP.Key.AbstractKeySpec;
import ru.ZalteVio.JCSP.Key.PublicKeySpec;
import ru.ZalteVio.JCSP.Sign.JCSPGostElSign;

public class JCSPSHA1RSASign extends JCSPGostElSign {
  public JCSPSHA1RSASign() {
    this("SHA1withRSA");
  }
  
  public JCSPSHA1RSASign(String paramString) {
    super(paramString, "GenSHA1");
  }
  
  public JCSPSHA1RSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
  
  /**
   * Shifts the key length right three bits, so 2048 gives 256 and any remainder is dropped (1023
   * gives 127); AbstractKeySpec is tested before PublicKeySpec, and null or any other type yields
   * 0.
   */
  public static int keyLengthInBytes(KeyInterface paramKeyInterface) {
    if (paramKeyInterface != null) {
      int i;
      if (paramKeyInterface instanceof AbstractKeySpec) {
        i = ((AbstractKeySpec)paramKeyInterface).getKeyLength();
      } else {
        if (!(paramKeyInterface instanceof PublicKeySpec))
          return 0; 
        i = ((PublicKeySpec)paramKeyInterface).getKeyLength();
      } 
      return i >> 3;
    } 
    return 0;
  }
  
  /**
   * Reads the inherited field k, so the result is 0 whenever k is null or neither key-spec type.
   */
  public int getSignatureLength(int paramInt) {
    return keyLengthInBytes(this.k);
  }
  
  /**
   * Needs RSA or CP_RSA second and, first, one of 18 names: SHA1, SHA224, SHA256, SHA384, SHA512
   * or SHA3-224 to SHA3-512 withRSA, bare or CP_-prefixed, ignoring case; a null second argument
   * throws NullPointerException, a null first one only after the second matches.
   */
  public boolean validateAlgorithms(String paramString1, String paramString2) {
    return (paramString2.equalsIgnoreCase("RSA") || paramString2.equalsIgnoreCase("CP_RSA")) && (paramString1.equalsIgnoreCase("SHA1withRSA") || paramString1.equalsIgnoreCase("CP_SHA1withRSA") || paramString1.equalsIgnoreCase("SHA224withRSA") || paramString1.equalsIgnoreCase("CP_SHA224withRSA") || paramString1.equalsIgnoreCase("SHA256withRSA") || paramString1.equalsIgnoreCase("CP_SHA256withRSA") || paramString1.equalsIgnoreCase("SHA384withRSA") || paramString1.equalsIgnoreCase("CP_SHA384withRSA") || paramString1.equalsIgnoreCase("SHA512withRSA") || paramString1.equalsIgnoreCase("CP_SHA512withRSA") || paramString1.equalsIgnoreCase("SHA3-224withRSA") || paramString1.equalsIgnoreCase("CP_SHA3-224withRSA") || paramString1.equalsIgnoreCase("SHA3-256withRSA") || paramString1.equalsIgnoreCase("CP_SHA3-256withRSA") || paramString1.equalsIgnoreCase("SHA3-384withRSA") || paramString1.equalsIgnoreCase("CP_SHA3-384withRSA") || paramString1.equalsIgnoreCase("SHA3-512withRSA") || paramString1.equalsIgnoreCase("CP_SHA3-512withRSA"));
  }
}
