// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Key;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.GOST3411_2012_256Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.params.JCPPBEKeySpec;

/**
 * Secret keys of GOST 28147-89: from a password (JCPPBEKeySpec, derived with PBKDF2 and HMAC GOST R
 * 34.11-2012 256 bit) or from the 32 key bytes (SecretKeySpec).
 */
public class JCSPGostSecretKeyFactory extends SecretKeyFactorySpi {

  /** Length of a GOST 28147-89 key in bytes. */
  public static final int KEY_LENGTH = 32;

  /**
   * PBKDF2 with HMAC GOST R 34.11-2012 (256 bit): length bytes from the password and salt.
   */
  public static byte[] deriveKey(byte[] password, byte[] salt, int iterationCount, int length) {
    PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new GOST3411_2012_256Digest());
    generator.init(password, salt, iterationCount);
    return ((KeyParameter) generator.generateDerivedParameters(length * 8)).getKey();
  }

  @Override
  protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
    if (keySpec instanceof JCPPBEKeySpec) {
      JCPPBEKeySpec pbe = (JCPPBEKeySpec) keySpec;
      if (pbe.getAlgorithm() != JCPPBEKeySpec.PBKDF2_GR3411_2012_256) {
        throw new InvalidKeySpecException("unknown key derivation algorithm 0x" + Integer.toHexString(pbe.getAlgorithm()));
      }
      if (pbe.getIterationCount() < 1) {
        throw new InvalidKeySpecException("the iteration count must be positive");
      }
      byte[] password = pbe.getPassword();
      try {
        return new SecretKeySpec(deriveKey(password, pbe.getSalt(), pbe.getIterationCount(), KEY_LENGTH),
            JCP.GOST_CIPHER_NAME);
      } finally {
        java.util.Arrays.fill(password, (byte) 0);
      }
    }
    if (keySpec instanceof SecretKeySpec) {
      try {
        return engineTranslateKey((SecretKeySpec) keySpec);
      } catch (InvalidKeyException e) {
        throw new InvalidKeySpecException(e.getMessage(), e);
      }
    }
    throw new InvalidKeySpecException("unsupported key spec " + (keySpec == null ? null : keySpec.getClass().getName()));
  }

  @Override
  protected KeySpec engineGetKeySpec(SecretKey key, Class<?> keySpec) throws InvalidKeySpecException {
    if (keySpec != null && keySpec.isAssignableFrom(SecretKeySpec.class)) {
      try {
        return (SecretKeySpec) engineTranslateKey(key);
      } catch (InvalidKeyException e) {
        throw new InvalidKeySpecException(e.getMessage(), e);
      }
    }
    throw new InvalidKeySpecException("unsupported key spec " + keySpec);
  }

  @Override
  protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
    byte[] encoded = key != null ? key.getEncoded() : null;
    if (encoded == null || encoded.length != KEY_LENGTH) {
      throw new InvalidKeyException("GOST 28147-89 keys are " + KEY_LENGTH + " bytes");
    }
    return new SecretKeySpec(encoded, JCP.GOST_CIPHER_NAME);
  }
}
