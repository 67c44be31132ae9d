// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Sign.rsa;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCSP.Sign.JCSPZalteVioSign;

public class JCSPZalteVioSHA1RSASign extends JCSPZalteVioSign {
  public JCSPZalteVioSHA1RSASign() {
    this(JCP.SIGN_ZALTEVIO_SHA1_RSA_NAME);
  }
  
  public JCSPZalteVioSHA1RSASign(String paramString) {
    super(paramString, "GenSHA1");
  }
  
  public JCSPZalteVioSHA1RSASign(String paramString1, String paramString2) {
    super(paramString1, paramString2);
  }
  
  /**
   * The argument is ignored; the length is that of the RSA modulus of the key in k.
   */
  public int getSignatureLength(int paramInt) {
    return JCSPSHA1RSASign.keyLengthInBytes(this.k);
  }
  
  /**
   * Needs key name RSA or CP_RSA, ignoring case, plus one of the provider-format RSA names
   * (JCP.SIGN_ZALTEVIO_SHA1_RSA_NAME to SIGN_ZALTEVIO_SHA3_512_RSA_NAME). A null argument throws
   * NullPointerException.
   */
  public boolean validateAlgorithms(String paramString1, String paramString2) {
    return (paramString2.equalsIgnoreCase("RSA") || paramString2.equalsIgnoreCase("CP_RSA")) && (paramString1.equalsIgnoreCase(JCP.SIGN_ZALTEVIO_SHA1_RSA_NAME) || paramString1.equalsIgnoreCase(JCP.SIGN_ZALTEVIO_SHA224_RSA_NAME) || paramString1.equalsIgnoreCase(JCP.SIGN_ZALTEVIO_SHA256_RSA_NAME) || paramString1.equalsIgnoreCase(JCP.SIGN_ZALTEVIO_SHA384_RSA_NAME) || paramString1.equalsIgnoreCase(JCP.SIGN_ZALTEVIO_SHA512_RSA_NAME) || paramString1.equalsIgnoreCase(JCP.SIGN_ZALTEVIO_SHA3_224_RSA_NAME) || paramString1.equalsIgnoreCase(JCP.SIGN_ZALTEVIO_SHA3_256_RSA_NAME) || paramString1.equalsIgnoreCase(JCP.SIGN_ZALTEVIO_SHA3_384_RSA_NAME) || paramString1.equalsIgnoreCase(JCP.SIGN_ZALTEVIO_SHA3_512_RSA_NAME));
  }
}
