package ru.ZalteVio.JCP.params;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.ASN.GostR3410_2001_PKISyntax.GostR3410_2001_PublicKeyParameters;
import ru.ZalteVio.JCP.ASN.GostR3410_2012_PKISyntax.GostR3410_2012_PublicKeyParameters;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

/**
 * Algorithm identifier of a GOST R 34.10 key: the key algorithm (2001 or 2012, signature or exchange)
 * with its curve, its digest and, for 2001 keys, its encryption parameter set.
 */
public class AlgIdSpec implements AlgIdInterface {

  /** GOST R 34.10-2001 signature and exchange keys. */
  public static final Asn1ObjectIdentifier OID_PARAMS_SIG = new Asn1ObjectIdentifier(JCP.GOST_EL_KEY_OID);
  public static final Asn1ObjectIdentifier OID_PARAMS_EXC = new Asn1ObjectIdentifier(JCP.GOST_EL_DH_OID);
  /** GOST R 34.10-2012 signature and exchange keys, 256 and 512 bit. */
  public static final Asn1ObjectIdentifier OID_PARAMS_SIG_2012_256 =
      new Asn1ObjectIdentifier(JCP.GOST_PARAMS_SIG_2012_256_KEY_OID);
  public static final Asn1ObjectIdentifier OID_PARAMS_SIG_2012_512 =
      new Asn1ObjectIdentifier(JCP.GOST_PARAMS_SIG_2012_512_KEY_OID);
  public static final Asn1ObjectIdentifier OID_PARAMS_EXC_2012_256 =
      new Asn1ObjectIdentifier(JCP.GOST_PARAMS_EXC_2012_256_KEY_OID);
  public static final Asn1ObjectIdentifier OID_PARAMS_EXC_2012_512 =
      new Asn1ObjectIdentifier(JCP.GOST_PARAMS_EXC_2012_512_KEY_OID);

  /** Curves given to new keys: set A of RFC 4357 for 256-bit keys, TC 26 set A for 512-bit keys. */
  public static final Asn1ObjectIdentifier OID_CURVE_RFC4357_A = new Asn1ObjectIdentifier("1.2.643.2.2.35.1");
  public static final Asn1ObjectIdentifier OID_CURVE_TC26_512_A = new Asn1ObjectIdentifier("1.2.643.7.1.2.1.2.1");

  /** Digests: GOST R 34.11-94 with the parameter set of RFC 4357, GOST R 34.11-2012 256 and 512 bit. */
  public static final Asn1ObjectIdentifier OID_DIGEST_94 = new Asn1ObjectIdentifier("1.2.643.2.2.30.1");
  public static final Asn1ObjectIdentifier OID_DIGEST_2012_256 =
      new Asn1ObjectIdentifier(JCP.GOST_DIGEST_2012_256_OID);
  public static final Asn1ObjectIdentifier OID_DIGEST_2012_512 =
      new Asn1ObjectIdentifier(JCP.GOST_DIGEST_2012_512_OID);

  private final Asn1ObjectIdentifier keyOid;
  private final Asn1ObjectIdentifier curveOid;
  private final Asn1ObjectIdentifier digestOid;
  private final Asn1ObjectIdentifier encryptionOid;
  private final EllipticParamsSpec signParams;

  /**
   * From the AlgorithmIdentifier of a SubjectPublicKeyInfo. Parameters that don't decode, or name a
   * curve this provider doesn't know, leave getSignParams null.
   */
  public AlgIdSpec(AlgorithmIdentifier algId) {
    keyOid = algId.algorithm;
    Asn1ObjectIdentifier curve = null;
    Asn1ObjectIdentifier digest = null;
    Asn1ObjectIdentifier encryption = null;
    if (algId.parameters != null && algId.parameters.value != null) {
      try {
        Asn1BerDecodeBuffer buffer = new Asn1BerDecodeBuffer(algId.parameters.value);
        if (is2001(keyOid)) {
          GostR3410_2001_PublicKeyParameters p = new GostR3410_2001_PublicKeyParameters();
          p.decode(buffer);
          curve = p.publicKeyParamSet;
          digest = p.digestParamSet;
          encryption = p.encryptionParamSet;
        } else if (is2012(keyOid)) {
          GostR3410_2012_PublicKeyParameters p = new GostR3410_2012_PublicKeyParameters();
          p.decode(buffer);
          curve = p.publicKeyParamSet;
          digest = p.digestParamSet;
        }
      } catch (Asn1Exception | IOException e) {
        curve = null;
      }
    }
    curveOid = curve;
    digestOid = digest != null ? digest : defaultDigest(keyOid);
    encryptionOid = encryption;
    signParams = EllipticParamsSpec.getInstance(curve);
  }

  public AlgIdSpec(Asn1ObjectIdentifier keyOid, Asn1ObjectIdentifier curveOid, Asn1ObjectIdentifier digestOid) {
    this.keyOid = keyOid;
    this.curveOid = curveOid;
    this.digestOid = digestOid != null ? digestOid : defaultDigest(keyOid);
    this.encryptionOid = null;
    this.signParams = EllipticParamsSpec.getInstance(curveOid);
  }

  /**
   * Default parameters for a new key of the provider's key algorithm name (GOST3410EL,
   * GOST3410_2012_256, GOST3410DH_2012_512, ...); null for a name that is no GOST key.
   */
  public static AlgIdSpec getDefault(String keyAlgorithmName) {
    Asn1ObjectIdentifier key = keyOidOf(keyAlgorithmName);
    if (key == null) {
      return null;
    }
    boolean large = key.equals(OID_PARAMS_SIG_2012_512) || key.equals(OID_PARAMS_EXC_2012_512);
    return new AlgIdSpec(key, large ? OID_CURVE_TC26_512_A : OID_CURVE_RFC4357_A, null);
  }

  private static Asn1ObjectIdentifier keyOidOf(String name) {
    if (JCP.GOST_EL_DEGREE_NAME.equalsIgnoreCase(name)) return OID_PARAMS_SIG;
    if (JCP.GOST_EL_DH_NAME.equalsIgnoreCase(name)) return OID_PARAMS_EXC;
    if (JCP.GOST_EL_2012_256_NAME.equalsIgnoreCase(name)) return OID_PARAMS_SIG_2012_256;
    if (JCP.GOST_EL_2012_512_NAME.equalsIgnoreCase(name)) return OID_PARAMS_SIG_2012_512;
    if (JCP.GOST_DH_2012_256_NAME.equalsIgnoreCase(name)) return OID_PARAMS_EXC_2012_256;
    if (JCP.GOST_DH_2012_512_NAME.equalsIgnoreCase(name)) return OID_PARAMS_EXC_2012_512;
    return null;
  }

  private static boolean is2001(Asn1ObjectIdentifier oid) {
    return OID_PARAMS_SIG.equals(oid) || OID_PARAMS_EXC.equals(oid);
  }

  private static boolean is2012(Asn1ObjectIdentifier oid) {
    return OID_PARAMS_SIG_2012_256.equals(oid) || OID_PARAMS_SIG_2012_512.equals(oid)
        || OID_PARAMS_EXC_2012_256.equals(oid) || OID_PARAMS_EXC_2012_512.equals(oid);
  }

  private static Asn1ObjectIdentifier defaultDigest(Asn1ObjectIdentifier key) {
    if (is2001(key)) return OID_DIGEST_94;
    if (OID_PARAMS_SIG_2012_512.equals(key) || OID_PARAMS_EXC_2012_512.equals(key)) return OID_DIGEST_2012_512;
    if (is2012(key)) return OID_DIGEST_2012_256;
    return null;
  }

  /**
   * 512 for the 512-bit 2012 keys, else 256.
   */
  public int getKeyLength() {
    return OID_PARAMS_SIG_2012_512.equals(keyOid) || OID_PARAMS_EXC_2012_512.equals(keyOid) ? 512 : 256;
  }

  public boolean isExchange() {
    return OID_PARAMS_EXC.equals(keyOid) || OID_PARAMS_EXC_2012_256.equals(keyOid)
        || OID_PARAMS_EXC_2012_512.equals(keyOid);
  }

  /**
   * The same curve and digest under the signature or the exchange key algorithm of the same size.
   */
  public AlgIdSpec withKeyOid(Asn1ObjectIdentifier other) {
    return new AlgIdSpec(other, curveOid, digestOid);
  }

  @Override
  public Asn1ObjectIdentifier getOID() {
    return keyOid;
  }

  public Asn1ObjectIdentifier getCurveOID() {
    return curveOid;
  }

  @Override
  public AlgorithmParameterSpec getSignParams() {
    return signParams;
  }

  @Override
  public Asn1ObjectIdentifier getDigestParams() {
    return digestOid;
  }

  /**
   * The digest parameter set goes into the encoding for the RFC 4357 curves (arc 1.2.643.2.2) and for
   * 2001 keys, and is left out for the TC 26 curves.
   */
  @Override
  public Asn1Type getDecoded() {
    AlgorithmIdentifier algId = new AlgorithmIdentifier();
    algId.algorithm = new Asn1ObjectIdentifier(keyOid.value.clone());
    try {
      if (curveOid != null && is2001(keyOid)) {
        algId.parameters = new Asn1OpenType(
            new GostR3410_2001_PublicKeyParameters(curveOid, digestOid, encryptionOid));
      } else if (curveOid != null && is2012(keyOid)) {
        boolean rfc4357Curve = curveOid.toString().startsWith("1.2.643.2.2.");
        algId.parameters = new Asn1OpenType(
            new GostR3410_2012_PublicKeyParameters(curveOid, rfc4357Curve ? digestOid : null));
      }
    } catch (Asn1Exception e) {
      throw new IllegalStateException(e);
    }
    return algId;
  }

  @Override
  public String getKeyAlgorithmName() {
    if (OID_PARAMS_SIG.equals(keyOid)) return JCP.GOST_EL_DEGREE_NAME;
    if (OID_PARAMS_EXC.equals(keyOid)) return JCP.GOST_EL_DH_NAME;
    if (OID_PARAMS_SIG_2012_256.equals(keyOid)) return JCP.GOST_EL_2012_256_NAME;
    if (OID_PARAMS_SIG_2012_512.equals(keyOid)) return JCP.GOST_EL_2012_512_NAME;
    if (OID_PARAMS_EXC_2012_256.equals(keyOid)) return JCP.GOST_DH_2012_256_NAME;
    if (OID_PARAMS_EXC_2012_512.equals(keyOid)) return JCP.GOST_DH_2012_512_NAME;
    return keyOid.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof AlgIdSpec)) return false;
    AlgIdSpec a = (AlgIdSpec) o;
    return keyOid.equals(a.keyOid) && java.util.Objects.equals(curveOid, a.curveOid)
        && java.util.Objects.equals(digestOid, a.digestOid);
  }

  @Override
  public int hashCode() {
    return keyOid.hashCode() * 31 + (curveOid != null ? curveOid.hashCode() : 0);
  }

  @Override
  public String toString() {
    return keyOid + " (" + curveOid + ", " + digestOid + ")";
  }
}
