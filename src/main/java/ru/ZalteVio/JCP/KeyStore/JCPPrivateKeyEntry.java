package ru.ZalteVio.JCP.KeyStore;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * A key container entry: the private key and the certificate chain stored with it, which may be
 * missing. Unlike KeyStore.PrivateKeyEntry it doesn't need a chain, nor a certificate whose key algorithm
 * name equals the private key's.
 */
public final class JCPPrivateKeyEntry implements KeyStore.Entry {

  private final PrivateKey privateKey;
  private final Certificate[] chain;

  public JCPPrivateKeyEntry(PrivateKey privateKey, Certificate[] chain) {
    if (privateKey == null) {
      throw new NullPointerException("privateKey");
    }
    this.privateKey = privateKey;
    this.chain = chain != null && chain.length > 0 ? chain.clone() : null;
  }

  public PrivateKey getPrivateKey() {
    return privateKey;
  }

  /**
   * A copy of the chain, or null when the container holds no certificate.
   */
  public Certificate[] getCertificateChain() {
    return chain != null ? chain.clone() : null;
  }

  /**
   * The end-entity certificate, or null.
   */
  public Certificate getCertificate() {
    return chain != null ? chain[0] : null;
  }

  @Override
  public String toString() {
    return "Private key entry " + privateKey.getAlgorithm() + (chain != null ? ", " + chain.length + " certificate(s)" : "");
  }
}
