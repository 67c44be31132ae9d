// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Key;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.Arrays;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;

import ru.ZalteVio.JCP.Key.PublicKeyInterface;
import ru.ZalteVio.JCP.params.AlgIdInterface;
import ru.ZalteVio.JCP.params.AlgIdSpecForeign;
import ru.ZalteVio.JCP.params.EllipticParamsInterface;

/**
 * A private key value. For the GOST group the value is the secret scalar, big-endian, as long as the
 * group order; for RSA and ECDSA it is the PKCS #8 encoding. A GOST key read from or written to a key
 * container keeps the container name.
 */
public class PrivateKeySpec extends AbstractKeySpec {

  private final byte[] keyValue;
  private final AsymmetricKeyParameter key;
  private String containerName;

  public PrivateKeySpec(byte[] keyValue, AlgIdInterface params, AlgorithmGroups.KeyAlgorithmGroup group)
      throws InvalidKeyException {
    super(params, group);
    this.keyValue = keyValue.clone();
    if (group == AlgorithmGroups.KeyAlgorithmGroup.GOST) {
      if (!(params.getSignParams() instanceof EllipticParamsInterface)) {
        throw new InvalidKeyException("no GOST R 34.10 curve in " + params);
      }
      ECDomainParameters domain = ((EllipticParamsInterface) params.getSignParams()).getDomainParameters();
      BigInteger d = new BigInteger(1, keyValue);
      if (d.signum() == 0 || d.compareTo(domain.getN()) >= 0) {
        throw new InvalidKeyException("the key value is out of range of the curve " + params);
      }
      this.key = new ECPrivateKeyParameters(d, domain);
    } else {
      try {
        this.key = PrivateKeyFactory.createKey(keyValue);
      } catch (IOException | RuntimeException e) {
        throw new InvalidKeyException("undecodable " + group + " private key", e);
      }
    }
  }

  /**
   * A foreign (RSA or ECDSA) key from its PKCS #8 encoding.
   */
  public static PrivateKeySpec fromPkcs8(byte[] encoded, AlgorithmGroups.KeyAlgorithmGroup group)
      throws InvalidKeyException {
    PrivateKeyInfo info;
    try {
      info = PrivateKeyInfo.getInstance(encoded);
    } catch (RuntimeException e) {
      throw new InvalidKeyException("undecodable PKCS #8 key", e);
    }
    byte[] parameters = null;
    try {
      if (info.getPrivateKeyAlgorithm().getParameters() != null) {
        parameters = info.getPrivateKeyAlgorithm().getParameters().toASN1Primitive().getEncoded();
      }
    } catch (IOException e) {
      throw new InvalidKeyException(e);
    }
    AlgIdSpecForeign params = new AlgIdSpecForeign(info.getPrivateKeyAlgorithm().getAlgorithm().getId(), parameters);
    return new PrivateKeySpec(encoded, params, group);
  }

  public String getContainerName() {
    return containerName;
  }

  public void setContainerName(String containerName) {
    this.containerName = containerName;
  }

  /**
   * The secret value, for the key container that stores it.
   */
  public byte[] getKeyValue() {
    return keyValue.clone();
  }

  @Override
  public AsymmetricKeyParameter toKeyParameter() {
    if (destroyed) {
      throw new IllegalStateException("the key has been destroyed");
    }
    return key;
  }

  @Override
  public int getKeyLength() {
    if (key instanceof RSAKeyParameters) {
      return ((RSAKeyParameters) key).getModulus().bitLength();
    }
    return ((ECPrivateKeyParameters) key).getParameters().getN().bitLength();
  }

  /**
   * The public key: the point d*G for elliptic keys, modulus and public exponent for RSA.
   */
  @Override
  public PublicKeyInterface getPublicSpec() {
    try {
      if (key instanceof ECPrivateKeyParameters) {
        ECPrivateKeyParameters ec = (ECPrivateKeyParameters) key;
        ECPublicKeyParameters pub = new ECPublicKeyParameters(
            ec.getParameters().getG().multiply(ec.getD()).normalize(), ec.getParameters());
        if (group == AlgorithmGroups.KeyAlgorithmGroup.GOST) {
          return new PublicKeySpec(PublicKeySpec.encodePoint(pub.getQ(), ec.getParameters()), params, false, group);
        }
        return new PublicKeySpec(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pub).getEncoded(),
            params, false, group);
      }
      RSAPrivateCrtKeyParameters rsa = (RSAPrivateCrtKeyParameters) key;
      RSAKeyParameters pub = new RSAKeyParameters(false, rsa.getModulus(), rsa.getPublicExponent());
      return new PublicKeySpec(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pub).getEncoded(),
          params, false, group);
    } catch (IOException | InvalidAlgorithmParameterException | ClassCastException e) {
      throw new IllegalStateException("no public key for " + params, e);
    }
  }

  @Override
  public void clear() {
    Arrays.fill(keyValue, (byte) 0);
  }

  @Override
  public void destroy() {
    clear();
    destroyed = true;
  }
}
