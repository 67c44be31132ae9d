package ru.ZalteVio.JCPRequest;

/**
 * Key usages of a certificate request. The masks are the bits of the X.509 KeyUsage extension, bit n
 * as 1 << n, and are combined with |; the INTS_ constants are extended key usage identifiers as their
 * arcs.
 */
public final class KeyUsage {

  public static final int DIGITAL_SIGNATURE = 1;
  public static final int NON_REPUDIATION = 1 << 1;
  public static final int KEY_ENCIPHERMENT = 1 << 2;
  public static final int DATA_ENCIPHERMENT = 1 << 3;
  public static final int KEY_AGREEMENT = 1 << 4;
  public static final int KEY_CERT_SIGN = 1 << 5;
  public static final int CRL_SIGN = 1 << 6;
  public static final int ENCIPHER_ONLY = 1 << 7;
  public static final int DECIPHER_ONLY = 1 << 8;

  /** Client authentication, 1.3.6.1.5.5.7.3.2. */
  public static final int[] INTS_PKIX_CLIENT_AUTH = {1, 3, 6, 1, 5, 5, 7, 3, 2};

  private KeyUsage() {
  }
}
