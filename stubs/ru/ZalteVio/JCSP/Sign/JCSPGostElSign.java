// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Sign;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DSA;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.ECGOST3410Signer;
import org.bouncycastle.jcajce.provider.digest.GOST3411;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.Key.InternalGostPublicKey;
import ru.ZalteVio.JCP.Key.KeyInterface;
import ru.ZalteVio.JCP.params.AlgIdSpecForeign;
import ru.ZalteVio.JCSP.Key.AbstractKeySpec;
import ru.ZalteVio.JCSP.Key.AlgorithmGroups;
import ru.ZalteVio.JCSP.Key.GostPublicKey;
import ru.ZalteVio.JCSP.Key.PrivateKeySpec;
import ru.ZalteVio.JCSP.Key.PublicKeySpec;

/**
 * Signature over a digest: the data is hashed with the digest named at construction and the hash is
 * signed with the key in k. The key family decides the signature: GOST R 34.10 gives s then r, each as
 * long as half the signature; RSA gives a PKCS #1 v1.5 signature of the DigestInfo; ECDSA gives the DER
 * SEQUENCE of r and s. Without arguments the engine is GOST R 34.11-94 with GOST R 34.10-2001.
 *
 * Digest names are the provider's GOST digest names, or "Gen" followed by a digest name of the platform
 * (GenSHA1, GenSHA224, GenSHA3-224, ...).
 */
public class JCSPGostElSign extends SignatureSpi {

  protected static final String GENERIC_DIGEST_PREFIX = "Gen";

  /** Spec of the key the engine was initialised with, private for signing or public for verifying. */
  protected KeyInterface k;
  protected final String signatureName;
  protected final String digestName;
  private MessageDigest digest;
  private SecureRandom random;

  public JCSPGostElSign() {
    this(JCP.GOST_EL_SIGN_NAME, JCP.GOST_DIGEST_NAME);
  }

  public JCSPGostElSign(String signatureName, String digestName) {
    this.signatureName = signatureName;
    this.digestName = digestName;
  }

  /**
   * True when a key of keyAlgorithm may make signatures named signatureName: GOST R 34.10-2001 keys for
   * the GOST R 34.11-94 signatures, 2012 keys of the same size for the 2012 signatures; signature or
   * exchange (DH) keys alike.
   */
  public boolean validateAlgorithms(String signatureName, String keyAlgorithm) {
    String key = keyAlgorithm.toUpperCase(Locale.ROOT);
    if (signatureName.equalsIgnoreCase(JCP.GOST_EL_SIGN_NAME) || signatureName.equalsIgnoreCase(JCP.GOST_DHEL_SIGN_NAME)) {
      return key.equals(JCP.GOST_EL_DEGREE_NAME) || key.equals(JCP.GOST_EL_DH_NAME);
    }
    if (signatureName.equalsIgnoreCase(JCP.GOST_SIGN_2012_256_NAME)
        || signatureName.equalsIgnoreCase(JCP.GOST_SIGN_DH_2012_256_NAME)) {
      return key.equals(JCP.GOST_EL_2012_256_NAME) || key.equals(JCP.GOST_DH_2012_256_NAME);
    }
    if (signatureName.equalsIgnoreCase(JCP.GOST_SIGN_2012_512_NAME)
        || signatureName.equalsIgnoreCase(JCP.GOST_SIGN_DH_2012_512_NAME)) {
      return key.equals(JCP.GOST_EL_2012_512_NAME) || key.equals(JCP.GOST_DH_2012_512_NAME);
    }
    return false;
  }

  /**
   * Length in bytes of the signature of a hash of hashLength bytes; for GOST R 34.10 that is twice the
   * hash, r and s each as long as the hash.
   */
  public int getSignatureLength(int hashLength) {
    return hashLength * 2;
  }

  /**
   * The digest engine for digestName.
   */
  protected MessageDigest newDigest() throws NoSuchAlgorithmException {
    if (digestName.startsWith(GENERIC_DIGEST_PREFIX)) {
      return MessageDigest.getInstance(digestName.substring(GENERIC_DIGEST_PREFIX.length()));
    }
    if (digestName.equalsIgnoreCase(JCP.GOST_DIGEST_NAME)) {
      return new GOST3411.Digest();
    }
    if (digestName.equalsIgnoreCase(JCP.GOST_DIGEST_2012_256_NAME)) {
      return new GOST3411.Digest2012_256();
    }
    if (digestName.equalsIgnoreCase(JCP.GOST_DIGEST_2012_512_NAME)) {
      return new GOST3411.Digest2012_512();
    }
    throw new NoSuchAlgorithmException("unknown digest " + digestName);
  }

  /**
   * The object identifier of digestName, for the DigestInfo of RSA signatures.
   */
  protected String digestOid() throws SignatureException {
    String name = digestName.startsWith(GENERIC_DIGEST_PREFIX)
        ? digestName.substring(GENERIC_DIGEST_PREFIX.length()) : digestName;
    switch (name.toUpperCase(Locale.ROOT).replace("-", "")) {
      case "SHA1": return JCP.DIGEST_SHA1_OID;
      case "SHA224": return JCP.DIGEST_SHA224_OID;
      case "SHA256": return JCP.DIGEST_SHA256_OID;
      case "SHA384": return JCP.DIGEST_SHA384_OID;
      case "SHA512": return JCP.DIGEST_SHA512_OID;
      case "SHA3224": return JCP.DIGEST_SHA3_224_OID;
      case "SHA3256": return JCP.DIGEST_SHA3_256_OID;
      case "SHA3384": return JCP.DIGEST_SHA3_384_OID;
      case "SHA3512": return JCP.DIGEST_SHA3_512_OID;
      case "GOST3411": return JCP.GOST_DIGEST_OID;
      case "GOST3411_2012_256": return JCP.GOST_DIGEST_2012_256_OID;
      case "GOST3411_2012_512": return JCP.GOST_DIGEST_2012_512_OID;
      default: throw new SignatureException("no object identifier for digest " + digestName);
    }
  }

  /**
   * Spec of a private key: the provider's own GOST keys, or a foreign (RSA or EC) key given in PKCS #8.
   */
  protected static AbstractKeySpec privateSpecOf(PrivateKey key) throws InvalidKeyException {
    if (key instanceof InternalGostPrivateKey) {
      KeyInterface spec = ((InternalGostPrivateKey) key).getSpec();
      if (spec instanceof AbstractKeySpec && !spec.isDestroyed()) {
        return (AbstractKeySpec) spec;
      }
      throw new InvalidKeyException("the key has no usable key material");
    }
    AlgorithmGroups.KeyAlgorithmGroup group = key == null ? null : AlgorithmGroups.groupOf(key.getAlgorithm());
    if (group != null && group != AlgorithmGroups.KeyAlgorithmGroup.GOST && "PKCS#8".equals(key.getFormat())
        && key.getEncoded() != null) {
      return PrivateKeySpec.fromPkcs8(key.getEncoded(), group);
    }
    throw new InvalidKeyException("unsupported private key " + (key == null ? null : key.getAlgorithm()));
  }

  /**
   * Spec of a public key: the provider's own GOST keys, and any key given in X.509 form (GOST, RSA or EC),
   * such as the key of a certificate.
   */
  protected static PublicKeySpec publicSpecOf(PublicKey key) throws InvalidKeyException {
    if (key instanceof InternalGostPublicKey) {
      return (PublicKeySpec) ((InternalGostPublicKey) key).getSpec();
    }
    if (key == null || !"X.509".equals(key.getFormat()) || key.getEncoded() == null) {
      throw new InvalidKeyException("unsupported public key " + (key == null ? null : key.getAlgorithm()));
    }
    byte[] encoded = key.getEncoded();
    try {
      SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(encoded);
      String oid = info.getAlgorithm().getAlgorithm().getId();
      AlgorithmGroups.KeyAlgorithmGroup group = oid.startsWith("1.2.643.")
          ? AlgorithmGroups.KeyAlgorithmGroup.GOST
          : oid.equals(AlgIdSpecForeign.OID_RSA) ? AlgorithmGroups.KeyAlgorithmGroup.RSA
          : oid.equals(AlgIdSpecForeign.OID_ECDSA) ? AlgorithmGroups.KeyAlgorithmGroup.ECDSA : null;
      if (group == AlgorithmGroups.KeyAlgorithmGroup.GOST) {
        return (PublicKeySpec) new GostPublicKey(encoded, false).getSpec();
      }
      if (group == null) {
        throw new InvalidKeyException("unsupported public key algorithm " + oid);
      }
      byte[] parameters = info.getAlgorithm().getParameters() == null ? null
          : info.getAlgorithm().getParameters().toASN1Primitive().getEncoded();
      return new PublicKeySpec(encoded, new AlgIdSpecForeign(oid, parameters), false, group);
    } catch (InvalidKeySpecException | InvalidAlgorithmParameterException | IOException | RuntimeException e) {
      throw new InvalidKeyException("undecodable public key", e);
    }
  }

  private void checkKey(KeyInterface spec) throws InvalidKeyException {
    if (!validateAlgorithms(signatureName, spec.getParams().getKeyAlgorithmName())) {
      throw new InvalidKeyException("a " + spec.getParams().getKeyAlgorithmName() + " key does not make "
          + signatureName + " signatures");
    }
  }

  private void startDigest() throws InvalidKeyException {
    try {
      digest = newDigest();
    } catch (NoSuchAlgorithmException e) {
      throw new InvalidKeyException(e.getMessage(), e);
    }
  }

  @Override
  protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
    engineInitSign(privateKey, null);
  }

  @Override
  protected void engineInitSign(PrivateKey privateKey, SecureRandom random) throws InvalidKeyException {
    AbstractKeySpec spec = privateSpecOf(privateKey);
    checkKey(spec);
    this.k = spec;
    this.random = random != null ? random : new SecureRandom();
    startDigest();
  }

  @Override
  protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
    PublicKeySpec spec = publicSpecOf(publicKey);
    checkKey(spec);
    this.k = spec;
    startDigest();
  }

  private void checkState() throws SignatureException {
    if (digest == null || k == null) {
      throw new SignatureException("the signature is not initialised");
    }
  }

  @Override
  protected void engineUpdate(byte b) throws SignatureException {
    checkState();
    digest.update(b);
  }

  @Override
  protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
    checkState();
    digest.update(b, off, len);
  }

  @Override
  protected byte[] engineSign() throws SignatureException {
    checkState();
    if (!(k instanceof AbstractKeySpec)) {
      throw new SignatureException("the signature is initialised for verification");
    }
    return signHash(digest.digest());
  }

  @Override
  protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
    checkState();
    if (!(k instanceof PublicKeySpec)) {
      throw new SignatureException("the signature is initialised for signing");
    }
    return verifyHash(digest.digest(), sigBytes);
  }

  private AlgorithmGroups.KeyAlgorithmGroup group() {
    return k instanceof AbstractKeySpec ? ((AbstractKeySpec) k).getGroup() : ((PublicKeySpec) k).getGroup();
  }

  private CipherParameters keyParameter() {
    return k instanceof AbstractKeySpec ? ((AbstractKeySpec) k).toKeyParameter() : ((PublicKeySpec) k).toKeyParameter();
  }

  /**
   * Signs a hash with the private key in k.
   */
  protected byte[] signHash(byte[] hash) throws SignatureException {
    CipherParameters key = keyParameter();
    try {
      switch (group()) {
        case GOST: {
          DSA signer = new ECGOST3410Signer();
          signer.init(true, new ParametersWithRandom(key, random));
          BigInteger[] rs = signer.generateSignature(hash);
          int half = getSignatureLength(hash.length) / 2;
          byte[] out = new byte[half * 2];
          fixed(rs[1], out, 0, half);
          fixed(rs[0], out, half, half);
          return out;
        }
        case RSA: {
          PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
          rsa.init(true, new ParametersWithRandom(key, random));
          byte[] info = digestInfo(hash);
          return rsa.processBlock(info, 0, info.length);
        }
        default: {
          ECDSASigner signer = new ECDSASigner();
          signer.init(true, new ParametersWithRandom(key, random));
          BigInteger[] rs = signer.generateSignature(hash);
          return new DERSequence(new ASN1Integer[] {new ASN1Integer(rs[0]), new ASN1Integer(rs[1])}).getEncoded();
        }
      }
    } catch (IOException | InvalidCipherTextException | RuntimeException e) {
      throw new SignatureException("signing failed", e);
    }
  }

  /**
   * Checks a signature of a hash with the public key in k.
   */
  protected boolean verifyHash(byte[] hash, byte[] sig) throws SignatureException {
    CipherParameters key = keyParameter();
    try {
      switch (group()) {
        case GOST: {
          int half = sig.length / 2;
          if (sig.length != getSignatureLength(hash.length)) {
            return false;
          }
          DSA signer = new ECGOST3410Signer();
          signer.init(false, key);
          BigInteger s = new BigInteger(1, java.util.Arrays.copyOfRange(sig, 0, half));
          BigInteger r = new BigInteger(1, java.util.Arrays.copyOfRange(sig, half, sig.length));
          return signer.verifySignature(hash, r, s);
        }
        case RSA: {
          PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
          rsa.init(false, key);
          byte[] recovered = rsa.processBlock(sig, 0, sig.length);
          return MessageDigest.isEqual(recovered, digestInfo(hash));
        }
        default: {
          ASN1Sequence seq = ASN1Sequence.getInstance(sig);
          ECDSASigner signer = new ECDSASigner();
          signer.init(false, key);
          return signer.verifySignature(hash, ASN1Integer.getInstance(seq.getObjectAt(0)).getValue(),
              ASN1Integer.getInstance(seq.getObjectAt(1)).getValue());
        }
      }
    } catch (InvalidCipherTextException | IllegalArgumentException e) {
      return false;
    } catch (IOException e) {
      throw new SignatureException("verification failed", e);
    }
  }

  private byte[] digestInfo(byte[] hash) throws SignatureException, IOException {
    AlgorithmIdentifier algId = new AlgorithmIdentifier(new ASN1ObjectIdentifier(digestOid()), DERNull.INSTANCE);
    return new DigestInfo(algId, hash).getEncoded("DER");
  }

  /**
   * Writes v big-endian into exactly len bytes at off.
   */
  protected static void fixed(BigInteger v, byte[] out, int off, int len) {
    byte[] be = v.toByteArray();
    int skip = be.length > len ? be.length - len : 0;
    System.arraycopy(be, skip, out, off + len - (be.length - skip), be.length - skip);
  }

  /**
   * Order of the elliptic key in k in bytes.
   */
  protected int ecOrderLength() {
    return (((ECKeyParameters) keyParameter()).getParameters().getN().bitLength() + 7) / 8;
  }

  @Override
  @Deprecated
  protected void engineSetParameter(String param, Object value) {
    throw new InvalidParameterException("no parameters");
  }

  @Override
  @Deprecated
  protected Object engineGetParameter(String param) {
    throw new InvalidParameterException("no parameters");
  }
}
