package ru.ZalteVio.JCP.KeyStore;

import java.util.Map;

import ru.ZalteVio.JCP.JCP;

/**
 * The key stores the JCP provider offers besides its memory and trust stores. This build has one key
 * medium, the HDIMAGE reader of the CSP, whose store is registered under the provider's hard disk store
 * name.
 */
public final class KeyStoreConfig {

  /** The store class of the HDIMAGE reader. */
  public static final String HDIMAGE_STORE_CLASS = "ru.ZalteVio.JCSP.KeyStore.HDImageStore";

  private KeyStoreConfig() {
  }

  /**
   * Adds the configured stores to a provider's algorithm map, without logging.
   */
  public static void registerStoreWithoutLogger(Map map) {
    map.put(JCP.KEY_STORE_PREFIX + JCP.HD_STORE_NAME, HDIMAGE_STORE_CLASS);
  }
}
