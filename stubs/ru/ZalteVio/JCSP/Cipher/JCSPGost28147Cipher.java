// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Cipher;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.GOST28147Engine;
import org.bouncycastle.crypto.modes.G3413CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithSBox;

import ru.ZalteVio.JCP.JCP;

/**
 * GOST 28147-89 encryption with the substitution box of parameter set A (RFC 4357), in CBC (the default) or ECB mode, with
 * PKCS #5 padding (the default) or none. Keys are 32 bytes. CBC is the one of GOST R 34.13-2015: the IV
 * is one or more whole blocks of 8 bytes, as the caller gives it (a 16-byte IV chains each block with
 * the block before last); for encryption one block is made at random when none is given.
 */
public class JCSPGost28147Cipher extends CipherSpi {

  /** Substitution box of parameter set A of RFC 4357 (1.2.643.2.2.31.1). */
  public static final String SBOX_NAME = "E-A";

  private boolean cbc = true;
  private boolean padding = true;
  private BufferedBlockCipher cipher;
  private byte[] iv;

  /**
   * Key parameters for the GOST 28147-89 engine: the 32-byte key with the box of parameter set A.
   */
  public static CipherParameters keyParameters(byte[] key) throws InvalidKeyException {
    if (key == null || key.length != 32) {
      throw new InvalidKeyException("GOST 28147-89 keys are 32 bytes");
    }
    return new ParametersWithSBox(new KeyParameter(key), GOST28147Engine.getSBox(SBOX_NAME));
  }

  @Override
  protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
    String m = mode.toUpperCase(Locale.ROOT);
    if (m.equals("CBC")) {
      cbc = true;
    } else if (m.equals("ECB")) {
      cbc = false;
    } else {
      throw new NoSuchAlgorithmException("mode " + mode + " is not supported");
    }
  }

  @Override
  protected void engineSetPadding(String name) throws NoSuchPaddingException {
    String p = name.toUpperCase(Locale.ROOT);
    if (p.equals("PKCS5PADDING") || p.equals("PKCS7PADDING")) {
      padding = true;
    } else if (p.equals("NOPADDING")) {
      padding = false;
    } else {
      throw new NoSuchPaddingException("padding " + name + " is not supported");
    }
  }

  @Override
  protected int engineGetBlockSize() {
    return JCP.G28147_BLOCKLEN;
  }

  @Override
  protected int engineGetOutputSize(int inputLen) {
    return cipher != null ? cipher.getOutputSize(inputLen) : inputLen + JCP.G28147_BLOCKLEN;
  }

  @Override
  protected byte[] engineGetIV() {
    return iv != null ? iv.clone() : null;
  }

  /**
   * The only parameter is the IV, given back by getIV.
   */
  @Override
  protected AlgorithmParameters engineGetParameters() {
    return null;
  }

  @Override
  protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
    try {
      engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
    } catch (InvalidAlgorithmParameterException e) {
      throw new InvalidKeyException(e.getMessage(), e);
    }
  }

  @Override
  protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
      throws InvalidKeyException, InvalidAlgorithmParameterException {
    boolean encrypt;
    if (opmode == Cipher.ENCRYPT_MODE) {
      encrypt = true;
    } else if (opmode == Cipher.DECRYPT_MODE) {
      encrypt = false;
    } else {
      throw new InvalidKeyException("only encryption and decryption are supported");
    }
    CipherParameters keyParams = keyParameters(key.getEncoded());
    iv = null;
    if (cbc) {
      if (params instanceof IvParameterSpec) {
        iv = ((IvParameterSpec) params).getIV();
      } else if (params != null) {
        throw new InvalidAlgorithmParameterException("an IvParameterSpec is expected");
      } else if (encrypt) {
        iv = new byte[JCP.G28147_IV_LEN];
        (random != null ? random : new SecureRandom()).nextBytes(iv);
      } else {
        throw new InvalidAlgorithmParameterException("decryption in CBC mode needs the IV");
      }
      if (iv.length == 0 || iv.length % JCP.G28147_BLOCKLEN != 0) {
        throw new InvalidAlgorithmParameterException("the IV must be whole blocks of " + JCP.G28147_BLOCKLEN + " bytes");
      }
      keyParams = new ParametersWithIV(keyParams, iv);
    }
    BlockCipher engine = new GOST28147Engine();
    BlockCipher mode = cbc ? new G3413CBCBlockCipher(engine) : engine;
    cipher = padding ? new PaddedBufferedBlockCipher(mode, new PKCS7Padding()) : new BufferedBlockCipher(mode);
    cipher.init(encrypt, keyParams);
  }

  @Override
  protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
      throws InvalidKeyException, InvalidAlgorithmParameterException {
    AlgorithmParameterSpec spec = null;
    if (params != null) {
      try {
        spec = params.getParameterSpec(IvParameterSpec.class);
      } catch (InvalidParameterSpecException e) {
        throw new InvalidAlgorithmParameterException(e);
      }
    }
    engineInit(opmode, key, spec, random);
  }

  private void checkInit() {
    if (cipher == null) {
      throw new IllegalStateException("the cipher is not initialised");
    }
  }

  @Override
  protected byte[] engineUpdate(byte[] input, int offset, int len) {
    checkInit();
    byte[] out = new byte[cipher.getUpdateOutputSize(len)];
    int n = cipher.processBytes(input, offset, len, out, 0);
    return n == out.length ? out : java.util.Arrays.copyOf(out, n);
  }

  @Override
  protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset)
      throws ShortBufferException {
    checkInit();
    try {
      return cipher.processBytes(input, offset, len, output, outputOffset);
    } catch (DataLengthException e) {
      throw new ShortBufferException(e.getMessage());
    }
  }

  @Override
  protected byte[] engineDoFinal(byte[] input, int offset, int len)
      throws IllegalBlockSizeException, BadPaddingException {
    checkInit();
    byte[] out = new byte[cipher.getOutputSize(len)];
    int n = cipher.processBytes(input, offset, len, out, 0);
    try {
      n += cipher.doFinal(out, n);
    } catch (InvalidCipherTextException e) {
      throw new BadPaddingException(e.getMessage());
    } catch (DataLengthException e) {
      throw new IllegalBlockSizeException(e.getMessage());
    }
    return n == out.length ? out : java.util.Arrays.copyOf(out, n);
  }

  @Override
  protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
      throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
    byte[] out = engineDoFinal(input, offset, len);
    if (output.length - outputOffset < out.length) {
      throw new ShortBufferException("output buffer too short");
    }
    System.arraycopy(out, 0, output, outputOffset, out.length);
    return out.length;
  }
}
