// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.KeyStore;

/**
 * The CSP's key store configuration; this build has one reader, HDIMAGE (containers in files).
 */
public class KeyStoreConfig extends KeyStoreConfigBase {

  private static final KeyStoreConfig INSTANCE = new KeyStoreConfig();

  protected KeyStoreConfig() {
  }

  public static KeyStoreConfig getInstance() {
    return INSTANCE;
  }

  public Reader getHDImage() {
    return hdImage;
  }
}
