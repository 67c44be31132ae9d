package ru.ZalteVio.JCP.params;

import java.security.spec.KeySpec;

/**
 * Password based key derivation input: password bytes, salt, iteration count and the derivation
 * algorithm. The one derivation the provider has is PBKDF2_GR3411_2012_256 (PBKDF2 with HMAC GOST R
 * 34.11-2012, 256 bit).
 */
public class JCPPBEKeySpec implements KeySpec {

  public static final int PBKDF2_GR3411_2012_256 = 0x803B;

  private final byte[] password;
  private final byte[] salt;
  private final int iterationCount;
  private final int algorithm;

  public JCPPBEKeySpec(byte[] password, byte[] salt, int iterationCount, int algorithm) {
    this.password = password.clone();
    this.salt = salt.clone();
    this.iterationCount = iterationCount;
    this.algorithm = algorithm;
  }

  public byte[] getPassword() {
    return password.clone();
  }

  public byte[] getSalt() {
    return salt.clone();
  }

  public int getIterationCount() {
    return iterationCount;
  }

  public int getAlgorithm() {
    return algorithm;
  }

  /**
   * Overwrites the kept password.
   */
  public void clearPassword() {
    java.util.Arrays.fill(password, (byte) 0);
  }
}
