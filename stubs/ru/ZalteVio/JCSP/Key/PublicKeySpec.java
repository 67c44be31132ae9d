// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Key;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.util.Arrays;

import javax.security.auth.DestroyFailedException;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.math.ec.ECPoint;

import ru.ZalteVio.JCP.Key.PublicKeyInterface;
import ru.ZalteVio.JCP.params.AlgIdInterface;
import ru.ZalteVio.JCP.params.EllipticParamsInterface;

/**
 * A public key value with its parameters. For the GOST group the value is the point, X then Y, each
 * little-endian and as long as the field; for RSA and ECDSA it is the SubjectPublicKeyInfo encoding.
 */
public class PublicKeySpec implements PublicKeyInterface {

  private final byte[] keyValue;
  private final AlgIdInterface params;
  private final boolean isNotDestroyable;
  private final AlgorithmGroups.KeyAlgorithmGroup group;
  private final AsymmetricKeyParameter key;
  private boolean destroyed;

  public PublicKeySpec(byte[] keyValue, AlgIdInterface params, boolean isNotDestroyable,
      AlgorithmGroups.KeyAlgorithmGroup group) throws InvalidAlgorithmParameterException {
    this.keyValue = keyValue.clone();
    this.params = params;
    this.isNotDestroyable = isNotDestroyable;
    this.group = group;
    if (group == AlgorithmGroups.KeyAlgorithmGroup.GOST) {
      if (!(params.getSignParams() instanceof EllipticParamsInterface)) {
        throw new InvalidAlgorithmParameterException("no GOST R 34.10 curve in " + params);
      }
      ECDomainParameters domain = ((EllipticParamsInterface) params.getSignParams()).getDomainParameters();
      try {
        this.key = new ECPublicKeyParameters(decodePoint(keyValue, domain), domain);
      } catch (IllegalArgumentException e) {
        throw new InvalidAlgorithmParameterException("the key value is no point of the curve " + params, e);
      }
    } else {
      try {
        this.key = PublicKeyFactory.createKey(keyValue);
      } catch (IOException | RuntimeException e) {
        throw new InvalidAlgorithmParameterException("undecodable " + group + " public key", e);
      }
    }
  }

  /**
   * Field size of the curve in bytes.
   */
  static int coordinateLength(ECDomainParameters domain) {
    return (domain.getCurve().getFieldSize() + 7) / 8;
  }

  /**
   * X then Y, each little-endian, as GOST public keys are written.
   */
  public static byte[] encodePoint(ECPoint point, ECDomainParameters domain) {
    ECPoint p = point.normalize();
    int len = coordinateLength(domain);
    byte[] out = new byte[len * 2];
    littleEndian(p.getAffineXCoord().toBigInteger(), out, 0, len);
    littleEndian(p.getAffineYCoord().toBigInteger(), out, len, len);
    return out;
  }

  static ECPoint decodePoint(byte[] value, ECDomainParameters domain) {
    int len = coordinateLength(domain);
    if (value.length != len * 2) {
      throw new IllegalArgumentException("point of " + value.length + " bytes for a field of " + len);
    }
    byte[] x = new byte[len];
    byte[] y = new byte[len];
    for (int i = 0; i < len; i++) {
      x[i] = value[len - 1 - i];
      y[i] = value[2 * len - 1 - i];
    }
    ECPoint p = domain.getCurve().createPoint(new BigInteger(1, x), new BigInteger(1, y));
    if (!p.isValid()) {
      throw new IllegalArgumentException("point is not on the curve");
    }
    return p;
  }

  private static void littleEndian(BigInteger v, byte[] out, int off, int len) {
    byte[] be = v.toByteArray();
    for (int i = 0; i < len && i < be.length; i++) {
      out[off + i] = be[be.length - 1 - i];
    }
  }

  @Override
  public byte[] getKeyValue() {
    return keyValue.clone();
  }

  @Override
  public AlgIdInterface getParams() {
    return params;
  }

  public AlgorithmGroups.KeyAlgorithmGroup getGroup() {
    return group;
  }

  /**
   * The key for the signature engines.
   */
  public AsymmetricKeyParameter toKeyParameter() {
    if (destroyed) {
      throw new IllegalStateException("the key has been destroyed");
    }
    return key;
  }

  /**
   * Bits: the point length for GOST keys, the modulus for RSA, the group order for ECDSA.
   */
  @Override
  public int getKeyLength() {
    if (group == AlgorithmGroups.KeyAlgorithmGroup.GOST) {
      return keyValue.length * 4;
    }
    if (key instanceof RSAKeyParameters) {
      return ((RSAKeyParameters) key).getModulus().bitLength();
    }
    return ((ECKeyParameters) key).getParameters().getN().bitLength();
  }

  @Override
  public void clear() {
    if (!isNotDestroyable) {
      Arrays.fill(keyValue, (byte) 0);
    }
  }

  @Override
  public void destroy() throws DestroyFailedException {
    if (isNotDestroyable) {
      throw new DestroyFailedException("the key may not be destroyed");
    }
    clear();
    destroyed = true;
  }

  @Override
  public boolean isDestroyed() {
    return destroyed;
  }
}
