/*
 * Defines a JCA security provider whose constructor fills an insertion-ordered map with service
 * entries and then hands that map, with the provider itself, to ProviderRegistrationAction inside
 * AccessController.doPrivileged. The entries cover digests, signatures, key pair generators, key
 * factories, algorithm parameters, a random generator and key stores, plus OID aliases and
 * attributes. The many public constants supply the algorithm names, OIDs and lengths used as keys
 * and values there. The version passed to the Provider superclass comes from a lazily created
 * JarVersionHolder bound to this class. A second lazy holder reads an application-directory
 * setting through GetProperty once, on first request.
 */
package ru.ZalteVio.JCP;

import android.support.v4.media.StringHelpers;

import java.security.AccessController;
import java.security.Provider;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;
import ru.ZalteVio.JCP.Util.GetProperty;
import ru.ZalteVio.JCP.params.AlgIdSpecForeign;
import ru.ZalteVio.JCP.tools.JarVersionHolder;

/**
 * Security provider named "JCP".
 */
public final class JCP extends Provider 
					        implements ProviderParameters 
{
  /**
   * Passed to the Provider superclass as the provider name, so getInstance(algorithm, "JCP") calls
   * select this provider.
   */
  public static final String PROVIDER_NAME = "JCP";
  /**
   * Ends in a dot so that PROVIDER_PATH + "Digest.GostDigest" forms a fully qualified class name
   * in this package; dropping the dot would corrupt every class entry registerAlgorithms writes.
   */
  public static final String PROVIDER_PATH = "ru.ZalteVio.JCP.";
  /**
   * Info text given to the Provider superclass together with the name and the jar version.
   */
  public static final String INFO = "ZalteVio Java Provider";
  
	/**
	 * Serves both as the key store algorithm name and as the simple name of its class, and it is
	 * the stem for the indexed store entries.
	 */
	public static final String MEMORY_STORE_NAME = "MemoryStore";
	/**
	 * Evaluates to "ru.ZalteVio.JCP.KeyStore.MemoryStore$MemoryStore"; appending an index 0..9
	 * gives the nested class names registered in the loop in registerAlgorithms.
	 */
	public static final String MEMORY_STORE_CLASS_PREFIX = PROVIDER_PATH + "KeyStore." + MEMORY_STORE_NAME + "$" + MEMORY_STORE_NAME;
	/**
	 * Loop bound in registerAlgorithms: indices 0 through 9 add ten indexed memory store entries,
	 * one nested class each.
	 */
	public static final int STATIC_STORE_AMOUNT = 10;
  /**
   * Trailing dot makes KEY_STORE_PREFIX + CERT_STORE_NAME the provider key "KeyStore.CertStore".
   */
  public static final String KEY_STORE_PREFIX = "KeyStore.";
  /**
   * The leading space marks a JCA attribute key such as "Signature.X implementedIn";
   * registerAlgorithms writes the same text as a literal, so editing this constant leaves those
   * entries unchanged.
   */
  public static final String IMPLEMENTED_IN = " implementedIn";

  /**
   * Registered as the key store name "KeyStore.CertStore", whose class is KeyStore.TrustStore and
   * not a class of the same name.
   */
  public static final String CERT_STORE_NAME = "CertStore";
  public static final String FLOPPY_STORE_NAME = "FloppyStore";
  public static final String HD_STORE_NAME = "HDImageStore";	 

  /**
   * Registered as a Signature algorithm that also gets a KeySize attribute of "1024" and an
   * implementedIn attribute of "Software".
   */
  public static final String ZALTEVIO_SIGN_NAME = "ZalteVioSignature";
  /**
   * The "NONEwith" prefix is spelled out as a literal here and in the other raw names, and gives
   * the name that maps to a separate raw signing class.
   */
  public static final String RAW_ZALTEVIO_SIGN_NAME = "NONEwith" + ZALTEVIO_SIGN_NAME;
  
  /**
   * Base name for the older key pair generator, key factory and parameters entries, and the suffix
   * of GOST_EL_SIGN_NAME and RAW_GOST_EL_SIGN_NAME.
   */
  public static final String GOST_EL_DEGREE_NAME = "GOST3410EL";
  /**
   * Ephemeral generator name registered against Key.GostEphKeyPairGenerator; its "EPH" ending is
   * written as a literal, not via EPHEMERAL_SUFFIX.
   */
  public static final String GOST_EL_EPH_DEGREE_NAME = "GOST3410ELEPH";
  
  /**
   * Exchange-key name shared by Key.GostExchKeyFactory and Gost2012AlgorithmParameters, and the
   * target of the 256-bit exchange OID aliases.
   */
  public static final String GOST_DH_2012_256_NAME = "GOST3410DH_2012_256"; 
  /**
   * Evaluates to "GOST3410DHELEPH". EPHEMERAL_SUFFIX is declared further down; naming it
   * JCP.EPHEMERAL_SUFFIX instead of by simple name avoids Java's illegal-forward-reference error,
   * and because it is a compile-time constant its text is inlined rather than read as null.
   */
  public static final String GOST_EL_DH_EPH_NAME = "GOST3410DHEL" + JCP.EPHEMERAL_SUFFIX;
  /**
   * Evaluates to "GOST3410DHEPH_2012_256": the suffix sits between the base and the size, not at
   * the end.
   */
  public static final String GOST_EPH_DH_2012_256_NAME = "GOST3410DH" + JCP.EPHEMERAL_SUFFIX + "_2012_256";
  
  /**
   * Evaluates to "GOST3411withGOST3410EL", the target of the plain, "OID." and compound signature
   * OID aliases for the older algorithm.
   */
  public static final String GOST_EL_SIGN_NAME = "GOST3411with" + GOST_EL_DEGREE_NAME;
  
  /**
   * Shared by the exchange key factory, by Gost2001AlgorithmParameters and, through
   * GOST_DHEL_SIGN_NAME, by a signature name that maps to the same class as GOST_EL_SIGN_NAME.
   */
  public static final String GOST_EL_DH_NAME = "GOST3410DHEL";
  
  /**
   * Evaluates to "NONEwithGOST3410EL", mapped to Sign.RawGostElSign.
   */
  public static final String RAW_GOST_EL_SIGN_NAME = "NONEwith" + GOST_EL_DEGREE_NAME;
  
  /**
   * The 2012 256-bit base name; its generator, key factory and parameters entries use it, and the
   * signature name GOST_SIGN_2012_256_NAME is built from it.
   */
  public static final String GOST_EL_2012_256_NAME = "GOST3410_2012_256";
  /**
   * Evaluates to "GOST3410EPH_2012_256", registered as the 256-bit ephemeral key pair generator.
   */
  public static final String GOST_EPH_2012_256_NAME = "GOST3410" + JCP.EPHEMERAL_SUFFIX + "_2012_256";
  
  /**
   * Evaluates to "NONEwithGOST3410_2012_256", mapped to Sign.RawGostElSign2012_256.
   */
  public static final String RAW_GOST_SIGN_2012_256_NAME = "NONEwith" + GOST_EL_2012_256_NAME;
  
  //2012 512
  public static final String GOST_DH_2012_512_NAME = "GOST3410DH_2012_512";
  /**
   * Evaluates to "GOST3410DHEPH_2012_512", following the same suffix placement as the 256-bit
   * form.
   */
  public static final String GOST_EPH_DH_2012_512_NAME = "GOST3410DH" + JCP.EPHEMERAL_SUFFIX + "_2012_512";
  
  public static final String GOST_EL_2012_512_NAME = "GOST3410_2012_512";
  /**
   * Evaluates to "GOST3410EPH_2012_512", registered as the 512-bit ephemeral key pair generator.
   */
  public static final String GOST_EPH_2012_512_NAME = "GOST3410" + JCP.EPHEMERAL_SUFFIX + "_2012_512";
  
  /**
   * One literal whose text equals GOST_DIGEST_2012_512_NAME + "with" + GOST_DH_2012_512_NAME, yet
   * it does not follow edits to those constants; it maps to the same class as
   * GOST_SIGN_2012_512_NAME.
   */
  public static final String GOST_SIGN_DH_2012_512_NAME = "GOST3411_2012_512withGOST3410DH_2012_512";
  
  /**
   * Like the 512-bit literal above, it maps to the same class as GOST_SIGN_2012_256_NAME.
   */
  public static final String GOST_SIGN_DH_2012_256_NAME = "GOST3411_2012_256withGOST3410DH_2012_256";
  /**
   * These raw DH names are literals and map to the same raw classes as their non-DH counterparts.
   */
  public static final String RAW_GOST_SIGN_DH_2012_512_NAME = "NONEwithGOST3410DH_2012_512";
  public static final String RAW_GOST_SIGN_DH_2012_256_NAME = "NONEwithGOST3410DH_2012_256";
  public static final String RAW_GOST_SIGN_2012_512_NAME = "NONEwith" + GOST_EL_2012_512_NAME;
  /**
   * Evaluates to "NONEwithGOST3410DHEL", sharing Sign.RawGostElSign with RAW_GOST_EL_SIGN_NAME.
   */
  public static final String RAW_GOST_DHEL_SIGN_NAME = "NONEwith" + GOST_EL_DH_NAME;
  
  public static final String GOST_DHEL_SIGN_NAME = "GOST3411with" + GOST_EL_DH_NAME;
  
  /**
   * Evaluates to "GOST3411_2012_256withGOST3410_2012_256"; the 256-bit signature OID aliases and
   * the compound digest-with-key OID alias all resolve to it.
   */
  public static final String GOST_SIGN_2012_256_NAME = "GOST3411_2012_256with" + GOST_EL_2012_256_NAME;
  /**
   * Evaluates to "GOST3411_2012_512withGOST3410_2012_512", the 512-bit counterpart with the same
   * alias pattern.
   */
  public static final String GOST_SIGN_2012_512_NAME = "GOST3411_2012_512with" + GOST_EL_2012_512_NAME;
  
  /**
   * These CP_ names are literals equal to CP_PREFIX plus the plain name, for example "CP_ECDSA";
   * editing CP_PREFIX does not change them.
   */
  public static final String CP_ECDSA_NAME = "CP_ECDSA";  
  public static final String ECDSA_NAME = "ECDSA";  
  
  public static final String CP_RSA_NAME = "CP_RSA";  
  public static final String RSA_NAME = "RSA";  
  
  public static final String CP_ECDH_NAME = "CP_ECDH";  
  public static final String ECDH_NAME = "ECDH";
  
  public static final String GOST_MASTER_KEY_NAME = "MASTER_KEY";
  public static final String GOST_EXTENDED_MASTER_KEY_NAME = "EXTENDED_MASTER_KEY";
  
  public static final String ZALTEVIO_SIGN_2012_256_NAME = "ZalteVioSignature_2012_256";
  public static final String RAW_ZALTEVIO_SIGN_2012_256_NAME = "NONEwith" + ZALTEVIO_SIGN_2012_256_NAME;

  public static final String ZALTEVIO_SIGN_2012_512_NAME = "ZalteVioSignature_2012_512";
  public static final String RAW_ZALTEVIO_SIGN_2012_512_NAME = "NONEwith" + ZALTEVIO_SIGN_2012_512_NAME;
  
  /**
   * Used both as the SecureRandom algorithm name and as the simple class name, so the entry points
   * to Random.CPRandom under the provider package.
   */
  public static final String CP_RANDOM = "CPRandom";
  
  /**
   * Registered as a MessageDigest; the dotted GOST_DIGEST_OID and its "OID." form alias to this
   * name.
   */
  public static final String GOST_DIGEST_NAME = "GOST3411";
  public static final String GOST_DIGEST_2012_256_NAME = "GOST3411_2012_256"; 
  public static final String GOST_DIGEST_2012_512_NAME = "GOST3411_2012_512";
  
  public static final String GOST_M_CIPHER_NAME = "GOST3412_2015_M";
  public static final String GOST_K_CIPHER_NAME = "GOST3412_2015_K";
  public static final String GOST_M_IMIT_NAME = "GR3413_2015_M_IMIT";
  public static final String GOST_K_IMIT_NAME = "GR3413_2015_K_IMIT";
  public static final String GOST_OMAC_NAME = "GOST_OMAC";
  /**
   * Registered as an AlgorithmParameters entry backed by params.AlgorithmParameterValidator.
   */
  public static final String GOST_PARAM_VALIDATOR_NAME = "GOST_PARAM_VALIDATOR";
  
  /** Имя алгоритма шифрования ГОСТ 28147-89 */
  public static final String GOST_CIPHER_NAME = "GOST28147";
  //OID ГОСТ 28147-89
  public static final String GOST_CIPHER_OID = "1.2.643.2.2.21";
  /** Длина блока данных алгоритма ГОСТ 28147-89 */
  public static final int G28147_BLOCKLEN = 8;
  /** Длина синхропосылки алгоритма ГОСТ 28147-89 */
  public static final int G28147_IV_LEN = 8;
  /** Размер блока РОС, используемого при шифровании данных */
  public static final int G28147_FEEDBACK_BITS = G28147_BLOCKLEN * 8;
  
  // Длина блока и синхропосылки алгоритма "Кузнечик" ГОСТ Р 34.12-2015
  public static final int GR3412_2015_K_BLOCKLEN = 16;
  /**
   * Equals GR3412_2015_K_BLOCKLEN, both 16.
   */
  public static final int GR3412_2015_K_IV_LEN = 16;
  
  /** OID ключей подписи и обмена ГОСТ Р 34.10-2012 */
  public static final String GOST_PARAMS_SIG_2012_256_KEY_OID = "1.2.643.7.1.1.1.1";
  public static final String GOST_PARAMS_SIG_2012_512_KEY_OID = "1.2.643.7.1.1.1.2";
  /**
   * Exchange-key OIDs are aliased only under KeyFactory and AlgorithmParameters, and always to the
   * DH names, never to key pair generators.
   */
  public static final String GOST_PARAMS_EXC_2012_256_KEY_OID = "1.2.643.7.1.1.6.1";
  public static final String GOST_PARAMS_EXC_2012_512_KEY_OID = "1.2.643.7.1.1.6.2";
  
  /** OID алгоритмов хэширования ГОСТ Р 34.11-2012 */
  public static final String GOST_DIGEST_2012_256_OID = "1.2.643.7.1.1.2.2";
  public static final String GOST_DIGEST_2012_512_OID = "1.2.643.7.1.1.2.3";
  /** Алгоритмические объекты цифрового подписания и проверки подписи ГОСТ Р 34.10-2012 */
  public static final String GOST_SIGN_2012_256_OID = "1.2.643.7.1.1.3.2";
  /**
   * Evaluates to "1.2.643.7.1.1.2.2with1.2.643.7.1.1.1.1", registered as a Signature alias so a
   * digest-OID-with-key-OID pair resolves to GOST_SIGN_2012_256_NAME.
   */
  public static final String GOST_EL_SIGN_2012_256_OID_WITH = GOST_DIGEST_2012_256_OID + "with" + GOST_PARAMS_SIG_2012_256_KEY_OID;
  public static final String GOST_SIGN_2012_512_OID = "1.2.643.7.1.1.3.3";
  /**
   * Evaluates to "1.2.643.7.1.1.2.3with1.2.643.7.1.1.1.2", aliased to GOST_SIGN_2012_512_NAME.
   */
  public static final String GOST_EL_SIGN_2012_512_OID_WITH = GOST_DIGEST_2012_512_OID + "with" + GOST_PARAMS_SIG_2012_512_KEY_OID; 
  
   /** Длина UKM алгоритма ГОСТ Р 34.12-2015 */
  public static final int CMS_GR3412_UKM_LEN = GR3412_2015_K_BLOCKLEN * 2;
  /** Длина зерна объекта KEG алгоритма ГОСТ Р 34.12-2015 */
  public static final int CMS_GR3412_KEG_SEED_LEN = G28147_BLOCKLEN;
  /** Длина рандомизатора объекта KEG алгоритма ГОСТ Р 34.12-2015 */
  public static final int CMS_GR3412_KEG_UKM_LEN = GR3412_2015_K_BLOCKLEN;
  /** Размер блока CTR ACPKM алгоритма ГОСТ Р 34.12-2015 */
  public static final int CMS_GR3412_ACPKM_BLOCK_SIZE_M = 1024;
  public static final int CMS_GR3412_ACPKM_BLOCK_SIZE_K = 16384;
  /** Смещение инициализационного вектора режима KExp 15 алгоритма ГОСТ Р 34.12-2015 */
  public static final int CMS_GR3412_KEXP15_IV_OFFSET = 24;
  
  /** Длина симметричного ключа 512 бит */
  public static final int SYMMETRIC_KEY_512_BITLEN = 512;
  public static final String SYMMETRIC_512 = "SYMMETRIC512";
  
  /**
   * Digest names come in hyphenated ("SHA-256") and unhyphenated ("SHA256") spellings, each with a
   * CP_ twin; matching is by exact string, so callers must use the spelling expected by whoever
   * consumes these constants.
   */
  public static final String DIGEST_SHA1 = "SHA1"; 
  public static final String DIGEST_SHA_256 = "SHA-256"; 
  public static final String DIGEST_SHA_384 = "SHA-384"; 
  public static final String DIGEST_SHA_512 = "SHA-512"; 
  public static final String DIGEST_SHA_224 = "SHA-224"; 
  public static final String DIGEST_SHA256 = "SHA256"; 
  public static final String DIGEST_SHA256_OID = "2.16.840.1.101.3.4.2.1"; 
  public static final String DIGEST_SHA384 = "SHA384"; 
  public static final String DIGEST_SHA384_OID = "2.16.840.1.101.3.4.2.2"; 
  public static final String DIGEST_SHA512 = "SHA512"; 
  public static final String DIGEST_SHA224 = "SHA224"; 
  public static final String DIGEST_SHA3_256 = "SHA3-256"; 
  public static final String DIGEST_SHA3_384 = "SHA3-384"; 
  public static final String DIGEST_SHA3_224 = "SHA3-224"; 
  public static final String DIGEST_SHA3_512 = "SHA3-512"; 
  public static final String DIGEST_KECCAK_224 = "KECCAK-224"; 
  public static final String DIGEST_KECCAK_256 = "KECCAK-256"; 
  public static final String DIGEST_KECCAK_384 = "KECCAK-384"; 
  public static final String DIGEST_KECCAK_512 = "KECCAK-512"; 
  /**
   * Two spellings of the no-hash name, with CP_ twins further down.
   */
  public static final String DIGEST_NOHASH = "NOHASH"; 
  public static final String DIGEST_NO_HASH = "NO_HASH"; 
  public static final String DIGEST_CP_SHA1 ="CP_SHA1"; 
  public static final String DIGEST_CP_SHA256 ="CP_SHA256"; 
  public static final String DIGEST_CP_SHA_256 ="CP_SHA-256"; 
  public static final String DIGEST_CP_SHA384 = "CP_SHA384"; 
  public static final String DIGEST_CP_SHA_384 = "CP_SHA-384"; 
  public static final String DIGEST_CP_SHA512 = "CP_SHA512"; 
  public static final String DIGEST_CP_SHA_512 = "CP_SHA-512"; 
  public static final String DIGEST_CP_SHA224 = "CP_SHA224"; 
  public static final String DIGEST_CP_SHA_224 = "CP_SHA-224"; 
  public static final String DIGEST_CP_SHA3_256 = "CP_SHA3-256"; 
  public static final String DIGEST_CP_SHA3_384 = "CP_SHA3-384"; 
  public static final String DIGEST_CP_SHA3_224 = "CP_SHA3-224"; 
  public static final String DIGEST_CP_SHA3_512 = "CP_SHA3-512"; 
  public static final String DIGEST_CP_KECCAK_224 = "CP_KECCAK-224"; 
  public static final String DIGEST_CP_KECCAK_256 = "CP_KECCAK-256"; 
  public static final String DIGEST_CP_KECCAK_384 = "CP_KECCAK-384"; 
  public static final String DIGEST_CP_KECCAK_512 = "CP_KECCAK-512"; 
  public static final String DIGEST_CP_NOHASH = "CP_NOHASH";  
  public static final String DIGEST_CP_NO_HASH = "CP_NO_HASH";  
  //OID
  public static final String DIGEST_SHA1_OID = "1.3.14.3.2.26";
  public static final String DIGEST_SHA224_OID = "2.16.840.1.101.3.4.2.4";
  public static final String DIGEST_SHA512_OID = "2.16.840.1.101.3.4.2.3";
  public static final String DIGEST_SHA3_224_OID = "2.16.840.1.101.3.4.2.7"; 
  public static final String DIGEST_SHA3_256_OID = "2.16.840.1.101.3.4.2.8"; 
  public static final String DIGEST_SHA3_384_OID = "2.16.840.1.101.3.4.2.9"; 
  public static final String DIGEST_SHA3_512_OID = "2.16.840.1.101.3.4.2.10"; 
  /**
   * Evaluates to "1.2.643.2.2.9with1.2.643.2.2.98". Both operands are declared after this line;
   * the JCP. qualification lets the forward reference compile, and as compile-time constants their
   * values are inlined.
   */
  public static final String GOST_DH_SIGN_OID_WITH = JCP.GOST_DIGEST_OID + "with" + JCP.GOST_EL_DH_OID;
  
  /** 
   * OID алгоритмов в ветке {1 2 643 2 2}
   */
  public static final String GOST_DIGEST_OID = "1.2.643.2.2.9";
  /**
   * Aliased, plain and with the "OID." prefix, to GOST_EL_SIGN_NAME.
   */
  public static final String GOST_EL_SIGN_OID = "1.2.643.2.2.3";
  /**
   * Key OID aliased to GOST_EL_DEGREE_NAME for generators, key factories and parameters, and the
   * key half of GOST_EL_SIGN_OID_WITH.
   */
  public static final String GOST_EL_KEY_OID = "1.2.643.2.2.19";
  
  
  /**
   * Exchange OID aliased to GOST_EL_DH_NAME for key factories and parameters, and the key half of
   * GOST_DH_SIGN_OID_WITH.
   */
  public static final String GOST_EL_DH_OID = "1.2.643.2.2.98";
  /**
   * Evaluates to "1.2.643.2.2.9with1.2.643.2.2.19", aliased to GOST_EL_SIGN_NAME.
   */
  public static final String GOST_EL_SIGN_OID_WITH = GOST_DIGEST_OID + "with" + GOST_EL_KEY_OID;
  
  
  /** Время загрузки класса провайдера, в наносекундах*/
  public static final long startTime = System.nanoTime();
  
  /**
   * CP_-prefixed RSA and ECDSA signature names, each paired by digest with a standalone OID and a
   * composite _OID_WITH constant below.
   */
  public static final String SIGN_CP_SHA1_RSA_NAME = "CP_SHA1withRSA";  
  public static final String SIGN_CP_SHA224_RSA_NAME = "CP_SHA224withRSA";  
  public static final String SIGN_CP_SHA256_RSA_NAME = "CP_SHA256withRSA";  
  public static final String SIGN_CP_SHA384_RSA_NAME = "CP_SHA384withRSA";  
  public static final String SIGN_CP_SHA512_RSA_NAME = "CP_SHA512withRSA";
  public static final String SIGN_CP_SHA3_224_RSA_NAME = "CP_SHA3-224withRSA";  
  public static final String SIGN_CP_SHA3_256_RSA_NAME = "CP_SHA3-256withRSA";  
  public static final String SIGN_CP_SHA3_384_RSA_NAME = "CP_SHA3-384withRSA";  
  public static final String SIGN_CP_SHA3_512_RSA_NAME = "CP_SHA3-512withRSA";
  public static final String SIGN_CP_SHA1_ECDSA_NAME = "CP_SHA1withECDSA";  
  public static final String SIGN_CP_SHA224_ECDSA_NAME = "CP_SHA224withECDSA";  
  public static final String SIGN_CP_SHA256_ECDSA_NAME = "CP_SHA256withECDSA";  
  public static final String SIGN_CP_SHA384_ECDSA_NAME = "CP_SHA384withECDSA";  
  public static final String SIGN_CP_SHA512_ECDSA_NAME = "CP_SHA512withECDSA";
  public static final String SIGN_CP_SHA3_224_ECDSA_NAME = "CP_SHA3-224withECDSA";  
  public static final String SIGN_CP_SHA3_256_ECDSA_NAME = "CP_SHA3-256withECDSA";  
  public static final String SIGN_CP_SHA3_384_ECDSA_NAME = "CP_SHA3-384withECDSA";  
  public static final String SIGN_CP_SHA3_512_ECDSA_NAME = "CP_SHA3-512withECDSA"; 
  
  
  public static final String SIGN_SHA1_RSA_OID = "1.3.14.3.2.29";
  public static final String SIGN_SHA224_RSA_OID = "1.2.840.113549.1.1.14";
  public static final String SIGN_SHA384_RSA_OID = "1.2.840.113549.1.1.12";  
  public static final String SIGN_SHA256_RSA_OID = "1.2.840.113549.1.1.11";  
  public static final String SIGN_SHA512_RSA_OID = "1.2.840.113549.1.1.13";
  public static final String SIGN_SHA3_224_RSA_OID = "2.16.840.1.101.3.4.3.13";  
  public static final String SIGN_SHA3_256_RSA_OID = "2.16.840.1.101.3.4.3.14";  
  public static final String SIGN_SHA3_384_RSA_OID = "2.16.840.1.101.3.4.3.15";
  public static final String SIGN_SHA3_512_RSA_OID = "2.16.840.1.101.3.4.3.16";
  public static final String SIGN_SHA1_ECDSA_OID = "1.2.840.10045.4.1";  
  public static final String SIGN_SHA224_ECDSA_OID = "1.2.840.10045.4.3.1";  
  public static final String SIGN_SHA256_ECDSA_OID = "1.2.840.10045.4.3.2";  
  public static final String SIGN_SHA384_ECDSA_OID = "1.2.840.10045.4.3.3";  
  public static final String SIGN_SHA512_ECDSA_OID = "1.2.840.10045.4.3.4";
  public static final String SIGN_SHA3_224_ECDSA_OID = "2.16.840.1.101.3.4.3.9";  
  public static final String SIGN_SHA3_256_ECDSA_OID = "2.16.840.1.101.3.4.3.10";  
  public static final String SIGN_SHA3_384_ECDSA_OID = "2.16.840.1.101.3.4.3.11";
  public static final String SIGN_SHA3_512_ECDSA_OID = "2.16.840.1.101.3.4.3.12";
  
  /**
   * Composite form: digest OID, then "with", then AlgIdSpecForeign.OID_RSA, the same pattern the
   * GOST _OID_WITH constants follow.
   */
  public static final String SIGN_SHA1_RSA_OID_WITH = DIGEST_SHA1_OID + "with" + AlgIdSpecForeign.OID_RSA; 
  public static final String SIGN_SHA224_RSA_OID_WITH = DIGEST_SHA224_OID + "with" + AlgIdSpecForeign.OID_RSA;
  public static final String SIGN_SHA256_RSA_OID_WITH = DIGEST_SHA256_OID + "with" + AlgIdSpecForeign.OID_RSA;
  public static final String SIGN_SHA384_RSA_OID_WITH = DIGEST_SHA384_OID + "with" + AlgIdSpecForeign.OID_RSA;
  public static final String SIGN_SHA512_RSA_OID_WITH = DIGEST_SHA512_OID + "with" + AlgIdSpecForeign.OID_RSA;
  public static final String SIGN_SHA3_224_RSA_OID_WITH = DIGEST_SHA3_224_OID + "with" + AlgIdSpecForeign.OID_RSA;
  public static final String SIGN_SHA3_256_RSA_OID_WITH = DIGEST_SHA3_256_OID + "with" + AlgIdSpecForeign.OID_RSA;
  public static final String SIGN_SHA3_384_RSA_OID_WITH = DIGEST_SHA3_384_OID + "with" + AlgIdSpecForeign.OID_RSA;
  public static final String SIGN_SHA3_512_RSA_OID_WITH = DIGEST_SHA3_512_OID + "with" + AlgIdSpecForeign.OID_RSA;
  /**
   * ECDSA composites repeat the RSA pattern with AlgIdSpecForeign.OID_ECDSA as the key half.
   */
  public static final String SIGN_SHA1_ECDSA_OID_WITH = DIGEST_SHA1_OID + "with" + AlgIdSpecForeign.OID_ECDSA; 
  public static final String SIGN_SHA224_ECDSA_OID_WITH = DIGEST_SHA224_OID + "with" + AlgIdSpecForeign.OID_ECDSA;
  public static final String SIGN_SHA256_ECDSA_OID_WITH = DIGEST_SHA256_OID + "with" + AlgIdSpecForeign.OID_ECDSA;
  public static final String SIGN_SHA384_ECDSA_OID_WITH = DIGEST_SHA384_OID + "with" + AlgIdSpecForeign.OID_ECDSA;
  public static final String SIGN_SHA512_ECDSA_OID_WITH = DIGEST_SHA512_OID + "with" + AlgIdSpecForeign.OID_ECDSA;
  public static final String SIGN_SHA3_224_ECDSA_OID_WITH = DIGEST_SHA3_224_OID + "with" + AlgIdSpecForeign.OID_ECDSA;
  public static final String SIGN_SHA3_256_ECDSA_OID_WITH = DIGEST_SHA3_256_OID + "with" + AlgIdSpecForeign.OID_ECDSA;
  public static final String SIGN_SHA3_384_ECDSA_OID_WITH = DIGEST_SHA3_384_OID + "with" + AlgIdSpecForeign.OID_ECDSA;
  public static final String SIGN_SHA3_512_ECDSA_OID_WITH = DIGEST_SHA3_512_OID + "with" + AlgIdSpecForeign.OID_ECDSA;
  
  /**
   * The SHA-1 and SHA-2 names in this group begin with different leading text than the SHA3 names
   * that follow, so the common "with" suffix is the only shared shape.
   */
  public static final String SIGN_ZALTEVIO_SHA1_RSA_NAME = "CryptoProSHA1withRSA";  
  public static final String SIGN_ZALTEVIO_SHA224_RSA_NAME = "CryptoProSHA224withRSA";  
  public static final String SIGN_ZALTEVIO_SHA256_RSA_NAME = "CryptoProSHA256withRSA";  
  public static final String SIGN_ZALTEVIO_SHA384_RSA_NAME = "CryptoProSHA384withRSA";  
  public static final String SIGN_ZALTEVIO_SHA512_RSA_NAME = "CryptoProSHA512withRSA";
  public static final String SIGN_ZALTEVIO_SHA3_224_RSA_NAME = "ZalteVioSHA3-224withRSA";  
  public static final String SIGN_ZALTEVIO_SHA3_256_RSA_NAME = "ZalteVioSHA3-256withRSA";  
  public static final String SIGN_ZALTEVIO_SHA3_384_RSA_NAME = "ZalteVioSHA3-384withRSA";  
  public static final String SIGN_ZALTEVIO_SHA3_512_RSA_NAME = "ZalteVioSHA3-512withRSA";
  public static final String SIGN_ZALTEVIO_SHA1_ECDSA_NAME = "CryptoProSHA1withECDSA";  
  public static final String SIGN_ZALTEVIO_SHA224_ECDSA_NAME = "CryptoProSHA224withECDSA";  
  public static final String SIGN_ZALTEVIO_SHA256_ECDSA_NAME = "CryptoProSHA256withECDSA";  
  public static final String SIGN_ZALTEVIO_SHA384_ECDSA_NAME = "CryptoProSHA384withECDSA";  
  public static final String SIGN_ZALTEVIO_SHA512_ECDSA_NAME = "CryptoProSHA512withECDSA";
  public static final String SIGN_ZALTEVIO_SHA3_224_ECDSA_NAME = "ZalteVioSHA3-224withECDSA";  
  public static final String SIGN_ZALTEVIO_SHA3_256_ECDSA_NAME = "ZalteVioSHA3-256withECDSA";  
  public static final String SIGN_ZALTEVIO_SHA3_384_ECDSA_NAME = "ZalteVioSHA3-384withECDSA";  
  public static final String SIGN_ZALTEVIO_SHA3_512_ECDSA_NAME = "ZalteVioSHA3-512withECDSA"; 
  
  /**
   * Standard certificate type name.
   */
  public static final String CERTIFICATE_FACTORY_NAME = "X.509";
  
  /**
   * Of the shown names, only CP_EDDSA_NAME is built from CP_PREFIX; the other raw and CP_ names
   * spell their prefixes as literals.
   */
  public static final String RAW_PREFIX = "NONE";
  public static final String CP_PREFIX = "CP_";
  
  public static final String SIGN_EDDSA_OID = "1.3.101.112";
  public static final String EDDSA_NAME = "Ed25519";
  /**
   * SIGN_EDDSA_NAME and EDDSA_NAME hold the same string, as do CP_EDDSA_NAME ("CP_Ed25519") and
   * SIGN_CP_EDDSA_NAME.
   */
  public static final String SIGN_EDDSA_NAME = EDDSA_NAME;
  public static final String CP_EDDSA_NAME = CP_PREFIX + EDDSA_NAME;
  public static final String SIGN_CP_EDDSA_NAME = CP_EDDSA_NAME;
  
  /**
   * Declared after the names that use it; those refer to it as JCP.EPHEMERAL_SUFFIX, which
   * compiles and gets the inlined value because it is a compile-time constant.
   */
  public static final String EPHEMERAL_SUFFIX = "EPH";
  
  /**
   * Имя свойства с каталогом приложения Android.
   */
  public static final String ANDROID_APP_DIRECTORY_PREF_NAME = "ru.ZalteVio.Android.appDir";
  /**
   * Lazy holder: the JVM initializes this nested class, and so reads the setting, only on first
   * access to appDirectory, exactly once under class-initialization locking; the value then stays
   * fixed.
   */
  public static final class AppDirectoryHolder {
    /**
     * null is passed as the default value, so callers of getAndroidApplicationDirectory must
     * handle a null result.
     */
    static final String appDirectory = GetProperty.getStringProperty(ANDROID_APP_DIRECTORY_PREF_NAME, null);
    private AppDirectoryHolder() { }
  }
   /**
    * The first call triggers the holder's initialization; later calls return the same cached
    * string.
    */
   public static String getAndroidApplicationDirectory() {
       return AppDirectoryHolder.appDirectory;
   }
   
   /**
    * Holds one JarVersionHolder bound to JCP.class, created when this nested class is first
    * initialized, which the provider constructor triggers through getJarVersion.
    */
   public static class JcpVersionHolder extends JarVersionHolder {
     public static final JcpVersionHolder INSTANCE = new JcpVersionHolder(JCP.class);
     public JcpVersionHolder(Class jarClass) {
       super(jarClass);
     }
   }
   /**
    * Returns the shared INSTANCE; the constructor calls this while building the arguments to
    * super.
    */
   public static JarVersionHolder getJarVersion() {
     return JcpVersionHolder.INSTANCE;
   }

  public JCP()
  {
    // super must be the first statement, so the version is computed inline; getProductVersion must
    // return a non-null value, or doubleValue throws NullPointerException and the provider cannot
    // be created.
    super(PROVIDER_NAME, getJarVersion().getProductVersion().doubleValue(), INFO);
    
    // LinkedHashMap keeps insertion order, so entries reach ProviderRegistrationAction in the
    // order registerAlgorithms adds them; 16 is only the starting capacity, and a repeated key
    // replaces the earlier value in place.
    LinkedHashMap map = new LinkedHashMap(16);
    // The map is filled completely before the hand-off, so the registration action receives every
    // entry in one call.
    registerAlgorithms(map);  
    // doPrivileged runs the action with this code's own permissions, so permission checks inside
    // it do not depend on what the calling code is granted.
    AccessController.doPrivileged(new ProviderRegistrationAction(this, map));
  }
  
  /**
   * Writes only strings, no classes loaded, in the JCA property formats: "Type.Name" maps to an
   * implementation class name, "Alg.Alias.Type.Alias" to a registered name, and "Type.Name
   * Attribute" to an attribute value. For example "MessageDigest.GOST3411" maps to a digest class.
   */
  private static void registerAlgorithms(Map map) {
    //"MD" Dependent Algorithms
    map.put("MessageDigest." + GOST_DIGEST_NAME, 
                      PROVIDER_PATH + "Digest.GostDigest");
    // Lets lookup by the dotted OID reach the digest; the next entry adds the prefixed key
    // "Alg.Alias.MessageDigest.OID.1.2.643.2.2.9" with value "GOST3411".
    map.put("Alg.Alias.MessageDigest." + GOST_DIGEST_OID, 
                               GOST_DIGEST_NAME);
    // "OID".concat(".").concat(oid) is the same string as "OID." + oid; the pattern recurs for
    // every "OID." alias below.
    map.put("Alg.Alias.MessageDigest."+"OID".concat(".").concat(GOST_DIGEST_OID), 
                                GOST_DIGEST_NAME);
    map.put("MessageDigest." + GOST_DIGEST_2012_256_NAME, 
                      PROVIDER_PATH + "Digest.GostDigest2012_256");
    map.put("Alg.Alias.MessageDigest." + GOST_DIGEST_2012_256_OID, 
                               GOST_DIGEST_2012_256_NAME);
    map.put("Alg.Alias.MessageDigest."+"OID".concat(".").concat(GOST_DIGEST_2012_256_OID), 
                                GOST_DIGEST_2012_256_NAME);
                                
    map.put("MessageDigest." + GOST_DIGEST_2012_512_NAME, 
                      PROVIDER_PATH + "Digest.GostDigest2012_512");
    map.put("Alg.Alias.MessageDigest." + GOST_DIGEST_2012_512_OID, 
                               GOST_DIGEST_2012_512_NAME);
    map.put("Alg.Alias.MessageDigest."+"OID".concat(".").concat(GOST_DIGEST_2012_512_OID), 
                                GOST_DIGEST_2012_512_NAME);

    // Key "SecureRandom.CPRandom" names class Random.CPRandom.
    map.put("SecureRandom." + CP_RANDOM, 
            PROVIDER_PATH + "Random." + CP_RANDOM);
    
    map.put("Signature." + ZALTEVIO_SIGN_NAME, 
            PROVIDER_PATH + "Sign.ZalteVioSign");
    map.put("Signature." + RAW_ZALTEVIO_SIGN_NAME, 
            PROVIDER_PATH + "Sign.RawZalteVioSign");
    // The older signature name and its DH-named twin share class Sign.GostElSign; the same pairing
    // repeats for the raw class and for both 2012 sizes.
    map.put("Signature." + GOST_EL_SIGN_NAME, 
            PROVIDER_PATH + "Sign.GostElSign");
    map.put("Signature." + GOST_DHEL_SIGN_NAME, 
            PROVIDER_PATH + "Sign.GostElSign");
    map.put("Signature." + RAW_GOST_EL_SIGN_NAME, 
            PROVIDER_PATH + "Sign.RawGostElSign");
    map.put("Signature." + RAW_GOST_DHEL_SIGN_NAME, 
            PROVIDER_PATH + "Sign.RawGostElSign");
    
    map.put("Signature." + ZALTEVIO_SIGN_2012_256_NAME, 
            PROVIDER_PATH + "Sign.ZalteVioSign2012_256");
    map.put("Signature." + RAW_ZALTEVIO_SIGN_2012_256_NAME, 
            PROVIDER_PATH + "Sign.RawZalteVioSign2012_256");
    
    map.put("Signature." + GOST_SIGN_2012_256_NAME, 
            PROVIDER_PATH + "Sign.GostElSign2012_256");
    map.put("Signature." + GOST_SIGN_DH_2012_256_NAME, 
            PROVIDER_PATH + "Sign.GostElSign2012_256");
    
    map.put("Signature." + RAW_GOST_SIGN_2012_256_NAME, 
            PROVIDER_PATH + "Sign.RawGostElSign2012_256");
    map.put("Signature." + RAW_GOST_SIGN_DH_2012_256_NAME, 
            PROVIDER_PATH + "Sign.RawGostElSign2012_256");
    
    map.put("Signature." + ZALTEVIO_SIGN_2012_512_NAME, 
            PROVIDER_PATH + "Sign.ZalteVioSign2012_512");
    map.put("Signature." + RAW_ZALTEVIO_SIGN_2012_512_NAME, 
            PROVIDER_PATH + "Sign.RawZalteVioSign2012_512");
    map.put("Signature." + GOST_SIGN_2012_512_NAME, 
              PROVIDER_PATH + "Sign.GostElSign2012_512");
    map.put("Signature." + GOST_SIGN_DH_2012_512_NAME, 
            PROVIDER_PATH + "Sign.GostElSign2012_512");
    map.put("Signature." + RAW_GOST_SIGN_2012_512_NAME, 
            PROVIDER_PATH + "Sign.RawGostElSign2012_512");
    map.put("Signature." + RAW_GOST_SIGN_DH_2012_512_NAME, 
            PROVIDER_PATH + "Sign.RawGostElSign2012_512");
    
    //1.2.643.2.2.3, GOST 3410-01, GostR3411-94 with GostR3410EL Encryption, ZalteVio parameters
    map.put("Alg.Alias.Signature." + GOST_EL_SIGN_OID, 
            GOST_EL_SIGN_NAME);
    // The "OID." form of the older signature OID, aliased to the same name as the plain form.
    map.put("Alg.Alias.Signature."+"OID".concat(".").concat(GOST_EL_SIGN_OID), 
            GOST_EL_SIGN_NAME);

    // 2012 signature OIDs get plain and "OID." aliases to the 256- and 512-bit signature names.
    map.put("Alg.Alias.Signature." + GOST_SIGN_2012_256_OID, 
            GOST_SIGN_2012_256_NAME);
    map.put("Alg.Alias.Signature."+"OID".concat(".").concat(GOST_SIGN_2012_256_OID), 
            GOST_SIGN_2012_256_NAME);
    map.put("Alg.Alias.Signature." + GOST_SIGN_2012_512_OID, 
            GOST_SIGN_2012_512_NAME);
    map.put("Alg.Alias.Signature."+"OID".concat(".").concat(GOST_SIGN_2012_512_OID), 
            GOST_SIGN_2012_512_NAME);
    
    //1.2.643.2.2.19, Алгоритм цифровой подписи ГОСТ Р 34.10-2001, 
    //ZalteVio parameters
    map.put("Alg.Alias.Signature." + GOST_EL_SIGN_OID_WITH, 
            GOST_EL_SIGN_NAME);
    //1.2.643.2.2.98, Алгоритм выработки общего секретного ключа ГОСТ Р 34.10-2001. 
    map.put("Alg.Alias.Signature." + GOST_DH_SIGN_OID_WITH, 
            GOST_DHEL_SIGN_NAME);

    //GOST 3410 2012 256 bit
    map.put("Alg.Alias.Signature." + GOST_EL_SIGN_2012_256_OID_WITH, 
            GOST_SIGN_2012_256_NAME);
      
    //GOST 3410 2012 512 bit
    map.put("Alg.Alias.Signature." + GOST_EL_SIGN_2012_512_OID_WITH, 
            GOST_SIGN_2012_512_NAME);
    
    // Key pair generators come in plain and ephemeral variants for each of the three key kinds,
    // each variant with its own class.
    map.put("KeyPairGenerator." + GOST_EL_DEGREE_NAME, 
            PROVIDER_PATH + "Key.GostKeyPairGenerator");

    map.put("KeyPairGenerator." + GOST_EL_2012_256_NAME, 
            PROVIDER_PATH + "Key.GostKeyPairGenerator2012_256");
    map.put("KeyPairGenerator." + GOST_EL_2012_512_NAME, 
        PROVIDER_PATH + "Key.GostKeyPairGenerator2012_512");
    
    map.put("KeyPairGenerator." + GOST_EL_EPH_DEGREE_NAME, 
            PROVIDER_PATH + "Key.GostEphKeyPairGenerator");

    map.put("KeyPairGenerator." + GOST_EPH_2012_256_NAME, 
            PROVIDER_PATH + "Key.GostEphKeyPairGenerator2012_256");

    map.put("KeyPairGenerator." + GOST_EPH_2012_512_NAME, 
    PROVIDER_PATH + "Key.GostEphKeyPairGenerator2012_512");
    
    // GOST-12 algorithms with aliases
    
    //1.2.643.2.2.19, Алгоритм цифровой подписи ГОСТ Р 34.10-2001, 
    //ZalteVio parameters
    map.put("Alg.Alias.KeyPairGenerator." + GOST_EL_KEY_OID, 
            GOST_EL_DEGREE_NAME);
    // "OID." counterparts of the generator aliases, for the older key OID and both 2012
    // signature-key OIDs.
    map.put("Alg.Alias.KeyPairGenerator."+"OID".concat(".").concat(GOST_EL_KEY_OID), 
            GOST_EL_DEGREE_NAME);
    //1.2.643.7.1.1.1.1, GOST 3410 2012 256 bit
    map.put("Alg.Alias.KeyPairGenerator." + GOST_PARAMS_SIG_2012_256_KEY_OID, 
            GOST_EL_2012_256_NAME);
    map.put("Alg.Alias.KeyPairGenerator."+"OID".concat(".").concat(GOST_PARAMS_SIG_2012_256_KEY_OID), 
            GOST_EL_2012_256_NAME);
    //1.2.643.7.1.1.1.2, GOST 3410 2012 512 bit
    map.put("Alg.Alias.KeyPairGenerator." + GOST_PARAMS_SIG_2012_512_KEY_OID, 	  
            GOST_EL_2012_512_NAME);
    map.put("Alg.Alias.KeyPairGenerator."+"OID".concat(".").concat(GOST_PARAMS_SIG_2012_512_KEY_OID), 
            GOST_EL_2012_512_NAME);
    //----KeyFactory--------------------------
    map.put("KeyFactory." + GOST_EL_DEGREE_NAME, 
            PROVIDER_PATH + "Key.GostKeyFactory");

    // All three signature-key names share Key.GostKeyFactory; the exchange names below share
    // Key.GostExchKeyFactory instead.
    map.put("KeyFactory." + GOST_EL_2012_256_NAME, 
            PROVIDER_PATH + "Key.GostKeyFactory");
    map.put("KeyFactory." + GOST_EL_2012_512_NAME, 
            PROVIDER_PATH + "Key.GostKeyFactory");

    //1.2.643.2.2.19, Алгоритм цифровой подписи ГОСТ Р 34.10-2001, 
    //ZalteVio parameters
    map.put("Alg.Alias.KeyFactory." + GOST_EL_KEY_OID, 
              GOST_EL_DEGREE_NAME);
    map.put("Alg.Alias.KeyFactory."+"OID".concat(".").concat(GOST_EL_KEY_OID), 
              GOST_EL_DEGREE_NAME);
    //1.2.643.7.1.1.1.1, GOST 3410 2012 256 bit
    map.put("Alg.Alias.KeyFactory." + GOST_PARAMS_SIG_2012_256_KEY_OID, 
                       GOST_EL_2012_256_NAME);
    map.put("Alg.Alias.KeyFactory."+"OID".concat(".").concat(GOST_PARAMS_SIG_2012_256_KEY_OID), 
                       GOST_EL_2012_256_NAME);
    //1.2.643.7.1.1.1.2, GOST 3410 2012 512 bit
    map.put("Alg.Alias.KeyFactory." + GOST_PARAMS_SIG_2012_512_KEY_OID, 
                     GOST_EL_2012_512_NAME);
    map.put("Alg.Alias.KeyFactory."+"OID".concat(".").concat(GOST_PARAMS_SIG_2012_512_KEY_OID), 
                     GOST_EL_2012_512_NAME);
    
    //-----------------KeyFactory для ключей обмена---------------------------
    map.put("KeyFactory." + GOST_EL_DH_NAME, 
            PROVIDER_PATH + "Key.GostExchKeyFactory");
    
    // The 2012 exchange names of both sizes reuse the same exchange key factory class as the older
    // exchange name.
    map.put("KeyFactory." + GOST_DH_2012_256_NAME, 
            PROVIDER_PATH + "Key.GostExchKeyFactory");
    
    map.put("KeyFactory." + GOST_DH_2012_512_NAME, 
            PROVIDER_PATH + "Key.GostExchKeyFactory");
    
    //1.2.643.2.2.98, Алгоритм выработки общего секретного ключа ГОСТ Р 34.10-2001
    map.put("Alg.Alias.KeyFactory." + GOST_EL_DH_OID, 
              GOST_EL_DH_NAME);
    //1.2.643.7.1.1.6.1, обмен ГОСТ Р 34.10-2012, 256 bit
    map.put("Alg.Alias.KeyFactory." + GOST_PARAMS_EXC_2012_256_KEY_OID, 
                       GOST_DH_2012_256_NAME);
    //1.2.643.7.1.1.6.2, обмен ГОСТ Р 34.10-2012, 512 bit
    map.put("Alg.Alias.KeyFactory." + GOST_PARAMS_EXC_2012_512_KEY_OID, 
                       GOST_DH_2012_512_NAME);
    // "OID." forms of the exchange aliases; since every key differs, their position after the
    // plain forms does not affect lookup.
    map.put("Alg.Alias.KeyFactory."+"OID".concat(".").concat(GOST_EL_DH_OID), 
              GOST_EL_DH_NAME);
    map.put("Alg.Alias.KeyFactory."+"OID".concat(".").concat(GOST_PARAMS_EXC_2012_256_KEY_OID), 
                       GOST_DH_2012_256_NAME);
    map.put("Alg.Alias.KeyFactory."+"OID".concat(".").concat(GOST_PARAMS_EXC_2012_512_KEY_OID), 
                       GOST_DH_2012_512_NAME);
	  
    // Validator parameters class registered under its own name, with no OID alias.
    map.put("AlgorithmParameters." + GOST_PARAM_VALIDATOR_NAME, 
            PROVIDER_PATH + "params.AlgorithmParameterValidator");
    
    // 2001 names share Gost2001AlgorithmParameters, while 2012 signature and exchange names of
    // both sizes share Gost2012AlgorithmParameters.
    map.put("AlgorithmParameters." + GOST_EL_DEGREE_NAME, 
            PROVIDER_PATH + "params.Gost2001AlgorithmParameters");
    map.put("AlgorithmParameters." + GOST_EL_DH_NAME, 
            PROVIDER_PATH + "params.Gost2001AlgorithmParameters");
    
    map.put("AlgorithmParameters." + GOST_EL_2012_256_NAME, 
            PROVIDER_PATH + "params.Gost2012AlgorithmParameters");
    map.put("AlgorithmParameters." + GOST_DH_2012_256_NAME, 
            PROVIDER_PATH + "params.Gost2012AlgorithmParameters");
    
    map.put("AlgorithmParameters." + GOST_EL_2012_512_NAME, 
            PROVIDER_PATH + "params.Gost2012AlgorithmParameters");
    map.put("AlgorithmParameters." + GOST_DH_2012_512_NAME, 
            PROVIDER_PATH + "params.Gost2012AlgorithmParameters");
    
    // These two entries use a dotted OID itself as the algorithm name with no alias or "OID."
    // form, so getInstance must receive exactly that string.
    map.put("AlgorithmParameters.1.2.643.2.2.20", 
            PROVIDER_PATH + "params.GostOldAlgorithmParameters");
    map.put("AlgorithmParameters.1.2.643.2.2.99", 
            PROVIDER_PATH + "params.GostOldAlgorithmParameters");
    
    //1.2.643.2.2.19, Алгоритм цифровой подписи ГОСТ Р 34.10-2001, 
    //ZalteVio parameters
    map.put("Alg.Alias.AlgorithmParameters." + GOST_EL_KEY_OID, 
              GOST_EL_DEGREE_NAME);
    //1.2.643.2.2.98, Алгоритм выработки общего секретного ключа ГОСТ Р 34.10-2001
    map.put("Alg.Alias.AlgorithmParameters." + GOST_EL_DH_OID, 
              GOST_EL_DH_NAME);

    // Parameters aliases for 2012 OIDs exist only in plain form, without the "OID." variant used
    // for key factories.
    map.put("Alg.Alias.AlgorithmParameters." + GOST_PARAMS_SIG_2012_256_KEY_OID, 
                       GOST_EL_2012_256_NAME);
    map.put("Alg.Alias.AlgorithmParameters." + GOST_PARAMS_EXC_2012_256_KEY_OID, 
                       GOST_DH_2012_256_NAME);
                       
    map.put("Alg.Alias.AlgorithmParameters." + GOST_PARAMS_SIG_2012_512_KEY_OID, 
                     GOST_EL_2012_512_NAME);
    map.put("Alg.Alias.AlgorithmParameters." + GOST_PARAMS_EXC_2012_512_KEY_OID, 
                       GOST_DH_2012_512_NAME);
	             
    // KeyStoreConfig adds further key store entries into the same map; if it wrote a key that a
    // later put here also writes, the later put would win.
    KeyStoreConfig.registerStoreWithoutLogger(map);

    //MEMORY SINGLETON STORE
    map.put(KEY_STORE_PREFIX + MEMORY_STORE_NAME, 
            PROVIDER_PATH + "KeyStore." + MEMORY_STORE_NAME);

    // For i = 3 the value is the nested class name KeyStore.MemoryStore$MemoryStore3 under the
    // provider package, using '$', the binary-name separator Class.forName expects for nested
    // classes; the key comes from StringHelpers.intWithPrefix.
    for (int i = 0; i < STATIC_STORE_AMOUNT; i++) {
      map.put(StringHelpers.intWithPrefix(i, KEY_STORE_PREFIX + MEMORY_STORE_NAME), 
              PROVIDER_PATH + "KeyStore." + MEMORY_STORE_NAME + "$" + MEMORY_STORE_NAME + i);
    }

    //TrustStore
    map.put(KEY_STORE_PREFIX + CERT_STORE_NAME, 
            PROVIDER_PATH + "KeyStore.TrustStore");

    // Registers key store name "KeyStore.HDImageFileInternal" for class
    // KeyStore.HDImage.JCPHDImageFile; this name is not built from HD_STORE_NAME.
    map.put(KEY_STORE_PREFIX + "HDImageFileInternal", 
            PROVIDER_PATH + "KeyStore.HDImage.JCPHDImageFile");

    // KeySize attributes are stored as strings: "1024" for the older and 2012 256-bit names,
    // "2048" for the 2012 512-bit names.
    map.put("Signature." + ZALTEVIO_SIGN_NAME +
            " KeySize", 
            "1024");
    map.put("KeyPairGenerator." + GOST_EL_DEGREE_NAME + 
            " KeySize", 
            "1024");
    map.put("AlgorithmParameterGenerator." + GOST_EL_DEGREE_NAME + 
            " KeySize", 
            "1024");

    map.put("Signature." + ZALTEVIO_SIGN_2012_256_NAME +
            " KeySize", 
            "1024");
    map.put("KeyPairGenerator." + GOST_EL_2012_256_NAME + 
            " KeySize", 
            "1024");
    map.put("AlgorithmParameterGenerator." + GOST_EL_2012_256_NAME + 
            " KeySize", 
            "1024");
    map.put("Signature." + ZALTEVIO_SIGN_2012_512_NAME +
          " KeySize", 
          "2048");
    map.put("KeyPairGenerator." + GOST_EL_2012_512_NAME + 
          " KeySize", 
          "2048");
    map.put("AlgorithmParameterGenerator." + GOST_EL_2012_512_NAME + 
          " KeySize", 
          "2048");

	  // Every implementedIn attribute carries "Software" and is keyed with the literal "
	  // implementedIn" rather than IMPLEMENTED_IN.
	  map.put("Signature." + ZALTEVIO_SIGN_NAME + " implementedIn", "Software");
	  
	  map.put("KeyPairGenerator." + GOST_EL_DEGREE_NAME + " implementedIn", "Software");
	  
      map.put("Signature." + ZALTEVIO_SIGN_2012_256_NAME + " implementedIn", "Software");
	  
	  map.put("KeyPairGenerator." + GOST_EL_2012_256_NAME + " implementedIn", "Software");
	  
      map.put("Signature." + ZALTEVIO_SIGN_2012_512_NAME + " implementedIn", "Software");
	  
	  map.put("KeyPairGenerator." + GOST_EL_2012_512_NAME + " implementedIn", "Software");
	 
	  map.put("MessageDigest." + GOST_DIGEST_NAME + " implementedIn", "Software");

	  map.put("AlgorithmParameters." + GOST_DIGEST_NAME + " implementedIn", "Software");

    // Each 2012 digest gets an implementedIn attribute under both MessageDigest and
    // AlgorithmParameters keys.
    map.put("MessageDigest." + GOST_DIGEST_2012_256_NAME + " implementedIn", "Software");

    map.put("AlgorithmParameters." + GOST_DIGEST_2012_256_NAME + " implementedIn", "Software");
    
    map.put("MessageDigest." + GOST_DIGEST_2012_512_NAME + " implementedIn", "Software");

    map.put("AlgorithmParameters." + GOST_DIGEST_2012_512_NAME + " implementedIn", "Software");
	 
	  // Key factory attributes cover only the three signature-key names, not the exchange names.
	  map.put("KeyFactory." + GOST_EL_DEGREE_NAME + " implementedIn", "Software");

	  map.put("KeyFactory." + GOST_EL_2012_256_NAME + " implementedIn", "Software");

	  map.put("KeyFactory." + GOST_EL_2012_512_NAME + " implementedIn", "Software");
	 
	  // Final entry; the constructor hands the map over once, after this method returns, so every
	  // entry has to be added here or before that call.
	  map.put("SecureRandom." + CP_RANDOM + " implementedIn", "Software");
  }
  /*
1.2.643.7.1.1.1.1 - ГОСТ Р 34.10-2012 (256 бит)
1.2.643.7.1.1.1.2 - ГОСТ Р 34.10-2012 (512 бит)
1.2.643.7.1.1.6.1 - Алгоритм выработки общего секретного ключа в группе 256 бит
1.2.643.7.1.1.6.2 - Алгоритм выработки общего секретного ключа в группе 512 бит
*/
}
