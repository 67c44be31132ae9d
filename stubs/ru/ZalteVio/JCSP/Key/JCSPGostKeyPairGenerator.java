// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Key;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.InvalidKeyException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.params.AlgIdSpec;
import ru.ZalteVio.JCP.params.EllipticParamsInterface;
import ru.ZalteVio.JCP.spec.NameAlgIdSpec;
import ru.ZalteVio.JCSP.KeyStore.HDImageStore;
import ru.ZalteVio.JCSP.params.PasswordParamsSpec;

/**
 * GOST R 34.10 key pairs. initialize takes, in any order and over several calls, the container name
 * (NameAlgIdSpec), its password (PasswordParamsSpec) and the key parameters (AlgIdSpec). With a container
 * name the new key is written to that container on the HDIMAGE reader, which must not exist yet; the name
 * is used for one key pair only. Without one the key stays in memory.
 */
public class JCSPGostKeyPairGenerator extends KeyPairGeneratorSpi {

  private final String keyAlgorithm;
  private AlgIdSpec params;
  private String containerName;
  private char[] password;
  private SecureRandom random;

  /** GOST R 34.10-2012, 256 bit. */
  public JCSPGostKeyPairGenerator() {
    this(JCP.GOST_EL_2012_256_NAME);
  }

  protected JCSPGostKeyPairGenerator(String keyAlgorithm) {
    this.keyAlgorithm = keyAlgorithm;
  }

  /** GOST R 34.10-2012, 512 bit. */
  public static class KeyPairGenerator2012_512 extends JCSPGostKeyPairGenerator {
    public KeyPairGenerator2012_512() {
      super(JCP.GOST_EL_2012_512_NAME);
    }
  }

  /** GOST R 34.10-2001. */
  public static class KeyPairGenerator2001 extends JCSPGostKeyPairGenerator {
    public KeyPairGenerator2001() {
      super(JCP.GOST_EL_DEGREE_NAME);
    }
  }

  private AlgIdSpec params() {
    return params != null ? params : AlgIdSpec.getDefault(keyAlgorithm);
  }

  /**
   * Only the key size of the algorithm is accepted: 512 for the 2012 512-bit keys, else 256.
   */
  @Override
  public void initialize(int keysize, SecureRandom random) {
    if (keysize != params().getKeyLength()) {
      throw new InvalidParameterException(keyAlgorithm + " keys are " + params().getKeyLength() + " bits");
    }
    this.random = random;
  }

  @Override
  public void initialize(AlgorithmParameterSpec spec, SecureRandom random) throws InvalidAlgorithmParameterException {
    if (spec instanceof NameAlgIdSpec) {
      containerName = ((NameAlgIdSpec) spec).getName();
    } else if (spec instanceof PasswordParamsSpec) {
      password = ((PasswordParamsSpec) spec).getPassword();
    } else if (spec instanceof AlgIdSpec) {
      AlgIdSpec p = (AlgIdSpec) spec;
      if (!(p.getSignParams() instanceof EllipticParamsInterface) || p.getKeyLength() != params().getKeyLength()) {
        throw new InvalidAlgorithmParameterException("parameters " + p + " do not fit " + keyAlgorithm + " keys");
      }
      params = p;
    } else {
      throw new InvalidAlgorithmParameterException("unsupported parameters "
          + (spec == null ? null : spec.getClass().getName()));
    }
    if (random != null) {
      this.random = random;
    }
  }

  @Override
  public KeyPair generateKeyPair() {
    AlgIdSpec p = params();
    ECDomainParameters domain = ((EllipticParamsInterface) p.getSignParams()).getDomainParameters();
    ECKeyPairGenerator generator = new ECKeyPairGenerator();
    generator.init(new ECKeyGenerationParameters(domain, random != null ? random : new SecureRandom()));
    AsymmetricCipherKeyPair pair = generator.generateKeyPair();
    BigInteger d = ((ECPrivateKeyParameters) pair.getPrivate()).getD();
    byte[] value = new byte[(domain.getN().bitLength() + 7) / 8];
    byte[] be = d.toByteArray();
    int skip = be.length > value.length ? be.length - value.length : 0;
    System.arraycopy(be, skip, value, value.length - (be.length - skip), be.length - skip);
    try {
      PrivateKeySpec privateSpec = new PrivateKeySpec(value, p, AlgorithmGroups.KeyAlgorithmGroup.GOST);
      GostPublicKey publicKey = new GostPublicKey(privateSpec.getPublicSpec());
      if (containerName != null) {
        String name = containerName;
        containerName = null;
        HDImageStore.createContainer(name, privateSpec, password);
      }
      return new KeyPair(publicKey, new InternalGostPrivateKey(privateSpec));
    } catch (InvalidKeyException | InvalidKeySpecException | KeyStoreException e) {
      throw new ProviderException("key pair generation failed: " + e.getMessage(), e);
    } finally {
      java.util.Arrays.fill(value, (byte) 0);
    }
  }
}
