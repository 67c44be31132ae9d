package ru.ZalteVio.JCP.tools;

import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Locale;

import ru.ZalteVio.JCP.JCP;

/**
 * Picks algorithm names for keys.
 */
public final class AlgorithmTools {

  private AlgorithmTools() {
  }

  /**
   * The signature a private key makes by default: the GOST R 34.11 digest of the key's size with GOST R
   * 34.10 for GOST keys (signature or exchange), SHA-256 with RSA or ECDSA for foreign keys.
   */
  public static String getSignatureAlgorithmByPrivateKey(PrivateKey key) throws NoSuchAlgorithmException {
    String algorithm = key.getAlgorithm();
    String name = algorithm == null ? "" : algorithm.toUpperCase(Locale.ROOT);
    if (name.equals(JCP.GOST_EL_2012_256_NAME) || name.equals(JCP.GOST_DH_2012_256_NAME)) {
      return JCP.GOST_SIGN_2012_256_NAME;
    }
    if (name.equals(JCP.GOST_EL_2012_512_NAME) || name.equals(JCP.GOST_DH_2012_512_NAME)) {
      return JCP.GOST_SIGN_2012_512_NAME;
    }
    if (name.equals(JCP.GOST_EL_DEGREE_NAME) || name.equals(JCP.GOST_EL_DH_NAME)) {
      return JCP.GOST_EL_SIGN_NAME;
    }
    if (name.equals(JCP.RSA_NAME) || name.equals(JCP.CP_RSA_NAME)) {
      return "SHA256withRSA";
    }
    if (name.equals("EC") || name.equals(JCP.ECDSA_NAME) || name.equals(JCP.CP_ECDSA_NAME)) {
      return "SHA256withECDSA";
    }
    throw new NoSuchAlgorithmException("no signature algorithm for " + algorithm + " keys");
  }

  /**
   * The object identifier of a signature algorithm name of the provider.
   */
  public static String getSignatureOid(String signatureAlgorithm) throws NoSuchAlgorithmException {
    String name = signatureAlgorithm.startsWith(JCP.CP_PREFIX)
        ? signatureAlgorithm.substring(JCP.CP_PREFIX.length()) : signatureAlgorithm;
    if (name.equalsIgnoreCase(JCP.GOST_SIGN_2012_256_NAME) || name.equalsIgnoreCase(JCP.GOST_SIGN_DH_2012_256_NAME)) {
      return JCP.GOST_SIGN_2012_256_OID;
    }
    if (name.equalsIgnoreCase(JCP.GOST_SIGN_2012_512_NAME) || name.equalsIgnoreCase(JCP.GOST_SIGN_DH_2012_512_NAME)) {
      return JCP.GOST_SIGN_2012_512_OID;
    }
    if (name.equalsIgnoreCase(JCP.GOST_EL_SIGN_NAME) || name.equalsIgnoreCase(JCP.GOST_DHEL_SIGN_NAME)) {
      return JCP.GOST_EL_SIGN_OID;
    }
    switch (name.toUpperCase(Locale.ROOT)) {
      case "SHA1WITHRSA": return "1.2.840.113549.1.1.5";
      case "SHA224WITHRSA": return JCP.SIGN_SHA224_RSA_OID;
      case "SHA256WITHRSA": return JCP.SIGN_SHA256_RSA_OID;
      case "SHA384WITHRSA": return JCP.SIGN_SHA384_RSA_OID;
      case "SHA512WITHRSA": return JCP.SIGN_SHA512_RSA_OID;
      case "SHA1WITHECDSA": return JCP.SIGN_SHA1_ECDSA_OID;
      case "SHA224WITHECDSA": return JCP.SIGN_SHA224_ECDSA_OID;
      case "SHA256WITHECDSA": return JCP.SIGN_SHA256_ECDSA_OID;
      case "SHA384WITHECDSA": return JCP.SIGN_SHA384_ECDSA_OID;
      case "SHA512WITHECDSA": return JCP.SIGN_SHA512_ECDSA_OID;
      default: throw new NoSuchAlgorithmException("no object identifier for " + signatureAlgorithm);
    }
  }

  /**
   * True for the RSA signatures, whose algorithm identifier carries NULL parameters; the GOST and ECDSA
   * ones have none.
   */
  public static boolean hasNullParameters(String signatureAlgorithm) {
    return signatureAlgorithm.toUpperCase(Locale.ROOT).endsWith("WITHRSA");
  }
}
