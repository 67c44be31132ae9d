// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP;

import java.security.AccessController;
import java.security.Provider;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.ProviderParameters;
import ru.ZalteVio.JCP.ProviderRegistrationAction;
import ru.ZalteVio.JCP.tools.JarVersionHolder;
import ru.ZalteVio.JCSP.KeyStore.KeyStoreConfigBase;

/**
 * Security provider named "JCSP": the CSP's key containers (key store HDIMAGE), GOST R 34.10 key pairs
 * and signatures, GOST R 34.11 digests and HMAC, GOST 28147-89 encryption and its secret keys, and the
 * RSA and ECDSA signatures of the CSP. Digests and HMAC run on Bouncy Castle's implementations.
 */
public final class JCSP extends Provider implements ProviderParameters {

  public static final String PROVIDER_NAME = "JCSP";
  public static final String PROVIDER_PATH = "ru.ZalteVio.JCSP.";
  public static final String INFO = "ZalteVio CSP Java Provider";

  /** Key store name of the HDIMAGE reader. */
  public static final String HD_IMAGE_STORE_NAME = KeyStoreConfigBase.HDIMAGE_NAME;

  public static final String HMAC_GOST_NAME = "HMAC_GOSTR3411";
  public static final String HMAC_GOST_2012_256_NAME = "HMAC_GOSTR3411_2012_256";
  public static final String HMAC_GOST_2012_512_NAME = "HMAC_GOSTR3411_2012_512";

  private static final String BC_DIGEST = "org.bouncycastle.jcajce.provider.digest.GOST3411$";

  public JCSP() {
    super(PROVIDER_NAME, new JarVersionHolder(JCSP.class).getProductVersion().doubleValue(), INFO);
    LinkedHashMap<String, String> map = new LinkedHashMap<>();
    registerAlgorithms(map);
    AccessController.doPrivileged(new ProviderRegistrationAction(this, map));
  }

  private static void alias(Map<String, String> map, String type, String alias, String name) {
    map.put("Alg.Alias." + type + "." + alias, name);
  }

  private static void registerAlgorithms(Map<String, String> map) {
    map.put("KeyStore." + HD_IMAGE_STORE_NAME, PROVIDER_PATH + "KeyStore.HDImageStore");
    alias(map, "KeyStore", JCP.HD_STORE_NAME, HD_IMAGE_STORE_NAME);

    map.put("MessageDigest." + JCP.GOST_DIGEST_NAME, BC_DIGEST + "Digest");
    map.put("MessageDigest." + JCP.GOST_DIGEST_2012_256_NAME, BC_DIGEST + "Digest2012_256");
    map.put("MessageDigest." + JCP.GOST_DIGEST_2012_512_NAME, BC_DIGEST + "Digest2012_512");
    alias(map, "MessageDigest", JCP.GOST_DIGEST_OID, JCP.GOST_DIGEST_NAME);
    alias(map, "MessageDigest", JCP.GOST_DIGEST_2012_256_OID, JCP.GOST_DIGEST_2012_256_NAME);
    alias(map, "MessageDigest", JCP.GOST_DIGEST_2012_512_OID, JCP.GOST_DIGEST_2012_512_NAME);

    map.put("Mac." + HMAC_GOST_NAME, BC_DIGEST + "HashMac");
    map.put("Mac." + HMAC_GOST_2012_256_NAME, BC_DIGEST + "HashMac2012_256");
    map.put("Mac." + HMAC_GOST_2012_512_NAME, BC_DIGEST + "HashMac2012_512");

    map.put("Cipher." + JCP.GOST_CIPHER_NAME, PROVIDER_PATH + "Cipher.JCSPGost28147Cipher");
    alias(map, "Cipher", JCP.GOST_CIPHER_OID, JCP.GOST_CIPHER_NAME);
    map.put("SecretKeyFactory." + JCP.GOST_CIPHER_NAME, PROVIDER_PATH + "Key.JCSPGostSecretKeyFactory");

    map.put("KeyPairGenerator." + JCP.GOST_EL_DEGREE_NAME, PROVIDER_PATH + "Key.JCSPGostKeyPairGenerator$KeyPairGenerator2001");
    map.put("KeyPairGenerator." + JCP.GOST_EL_2012_256_NAME, PROVIDER_PATH + "Key.JCSPGostKeyPairGenerator");
    map.put("KeyPairGenerator." + JCP.GOST_EL_2012_512_NAME, PROVIDER_PATH + "Key.JCSPGostKeyPairGenerator$KeyPairGenerator2012_512");
    alias(map, "KeyPairGenerator", JCP.GOST_EL_KEY_OID, JCP.GOST_EL_DEGREE_NAME);
    alias(map, "KeyPairGenerator", JCP.GOST_PARAMS_SIG_2012_256_KEY_OID, JCP.GOST_EL_2012_256_NAME);
    alias(map, "KeyPairGenerator", JCP.GOST_PARAMS_SIG_2012_512_KEY_OID, JCP.GOST_EL_2012_512_NAME);

    String sign = PROVIDER_PATH + "Sign.";
    map.put("Signature." + JCP.GOST_EL_SIGN_NAME, sign + "JCSPGostElSign");
    map.put("Signature." + JCP.GOST_DHEL_SIGN_NAME, sign + "JCSPGostElSign");
    map.put("Signature." + JCP.GOST_SIGN_2012_256_NAME, sign + "JCSPGostElSign2012_256");
    map.put("Signature." + JCP.GOST_SIGN_DH_2012_256_NAME, sign + "JCSPGostElSign2012_256");
    map.put("Signature." + JCP.GOST_SIGN_2012_512_NAME, sign + "JCSPGostElSign2012_512");
    map.put("Signature." + JCP.GOST_SIGN_DH_2012_512_NAME, sign + "JCSPGostElSign2012_512");
    map.put("Signature." + JCP.ZALTEVIO_SIGN_NAME, sign + "JCSPZalteVioSign");
    alias(map, "Signature", JCP.GOST_EL_SIGN_OID, JCP.GOST_EL_SIGN_NAME);
    alias(map, "Signature", JCP.GOST_EL_SIGN_OID_WITH, JCP.GOST_EL_SIGN_NAME);
    alias(map, "Signature", JCP.GOST_SIGN_2012_256_OID, JCP.GOST_SIGN_2012_256_NAME);
    alias(map, "Signature", JCP.GOST_EL_SIGN_2012_256_OID_WITH, JCP.GOST_SIGN_2012_256_NAME);
    alias(map, "Signature", JCP.GOST_SIGN_2012_512_OID, JCP.GOST_SIGN_2012_512_NAME);
    alias(map, "Signature", JCP.GOST_EL_SIGN_2012_512_OID_WITH, JCP.GOST_SIGN_2012_512_NAME);

    // RSA: the standard form, also under its CP_ name and object identifiers, and the CSP's own form.
    signature(map, sign + "rsa.JCSPSHA1RSASign", "SHA1withRSA", JCP.SIGN_SHA1_RSA_OID, JCP.SIGN_SHA1_RSA_OID_WITH);
    signature(map, sign + "rsa.JCSPSHA224RSASign", "SHA224withRSA", JCP.SIGN_SHA224_RSA_OID, JCP.SIGN_SHA224_RSA_OID_WITH);
    signature(map, sign + "rsa.JCSPSHA3_224RSASign", "SHA3-224withRSA", JCP.SIGN_SHA3_224_RSA_OID, JCP.SIGN_SHA3_224_RSA_OID_WITH);
    signature(map, sign + "rsa.JCSPSHA3_256RSASign", "SHA3-256withRSA", JCP.SIGN_SHA3_256_RSA_OID, JCP.SIGN_SHA3_256_RSA_OID_WITH);
    signature(map, sign + "rsa.JCSPSHA3_384RSASign", "SHA3-384withRSA", JCP.SIGN_SHA3_384_RSA_OID, JCP.SIGN_SHA3_384_RSA_OID_WITH);
    signature(map, sign + "rsa.JCSPSHA3_512RSASign", "SHA3-512withRSA", JCP.SIGN_SHA3_512_RSA_OID, JCP.SIGN_SHA3_512_RSA_OID_WITH);
    map.put("Signature." + JCP.SIGN_ZALTEVIO_SHA1_RSA_NAME, sign + "rsa.JCSPZalteVioSHA1RSASign");
    map.put("Signature." + JCP.SIGN_ZALTEVIO_SHA224_RSA_NAME, sign + "rsa.JCSPZalteVioSHA224RSASign");
    map.put("Signature." + JCP.SIGN_ZALTEVIO_SHA3_224_RSA_NAME, sign + "rsa.JCSPZalteVioSHA3_224RSASign");
    map.put("Signature." + JCP.SIGN_ZALTEVIO_SHA3_256_RSA_NAME, sign + "rsa.JCSPZalteVioSHA3_256RSASign");
    map.put("Signature." + JCP.SIGN_ZALTEVIO_SHA3_384_RSA_NAME, sign + "rsa.JCSPZalteVioSHA3_384RSASign");
    map.put("Signature." + JCP.SIGN_ZALTEVIO_SHA3_512_RSA_NAME, sign + "rsa.JCSPZalteVioSHA3_512RSASign");

    // ECDSA: the standard (DER) form and the CSP's own form.
    signature(map, sign + "ecdsa.JCSPSHA1ECDSASign", "SHA1withECDSA", JCP.SIGN_SHA1_ECDSA_OID, JCP.SIGN_SHA1_ECDSA_OID_WITH);
    signature(map, sign + "ecdsa.JCSPSHA224ECDSASign", "SHA224withECDSA", JCP.SIGN_SHA224_ECDSA_OID, JCP.SIGN_SHA224_ECDSA_OID_WITH);
    signature(map, sign + "ecdsa.JCSPSHA256ECDSASign", "SHA256withECDSA", JCP.SIGN_SHA256_ECDSA_OID, JCP.SIGN_SHA256_ECDSA_OID_WITH);
    signature(map, sign + "ecdsa.JCSPSHA384ECDSASign", "SHA384withECDSA", JCP.SIGN_SHA384_ECDSA_OID, JCP.SIGN_SHA384_ECDSA_OID_WITH);
    signature(map, sign + "ecdsa.JCSPSHA512ECDSASign", "SHA512withECDSA", JCP.SIGN_SHA512_ECDSA_OID, JCP.SIGN_SHA512_ECDSA_OID_WITH);
    map.put("Signature." + JCP.SIGN_ZALTEVIO_SHA1_ECDSA_NAME, sign + "ecdsa.JCSPZalteVioSHA1ECDSASign");
    map.put("Signature." + JCP.SIGN_ZALTEVIO_SHA224_ECDSA_NAME, sign + "ecdsa.JCSPZalteVioSHA224ECDSASign");
    map.put("Signature." + JCP.SIGN_ZALTEVIO_SHA256_ECDSA_NAME, sign + "ecdsa.JCSPZalteVioSHA256ECDSASign");
    map.put("Signature." + JCP.SIGN_ZALTEVIO_SHA384_ECDSA_NAME, sign + "ecdsa.JCSPZalteVioSHA384ECDSASign");
    map.put("Signature." + JCP.SIGN_ZALTEVIO_SHA512_ECDSA_NAME, sign + "ecdsa.JCSPZalteVioSHA512ECDSASign");
  }

  /**
   * A standard signature under its name, its CP_ name, its OID and its "digest OID with key OID" form.
   */
  private static void signature(Map<String, String> map, String className, String name, String oid, String oidWith) {
    map.put("Signature." + name, className);
    alias(map, "Signature", JCP.CP_PREFIX + name, name);
    alias(map, "Signature", oid, name);
    alias(map, "Signature", oidWith, name);
  }
}
