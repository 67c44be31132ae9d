// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP;

import java.io.File;

import ru.ZalteVio.JCSP.KeyStore.KeyStoreConfig;
import ru.ZalteVio.JCSP.KeyStore.KeyStoreConfigBase;

/**
 * State of the CSP in this process: the application directory it works in, and whether it was
 * initialised. Key containers live under <application directory>/cprocsp/keys.
 */
public final class CSPInternalConfig {

  public static final String KEYS_PATH = "cprocsp" + File.separator + "keys";

  private static volatile File appDirectory;
  private static volatile boolean initiated;

  private CSPInternalConfig() {
  }

  /**
   * Sets the application directory and makes the key folder of the current user. True when the folder
   * exists afterwards; the CSP counts as initialised only then.
   */
  public static synchronized boolean init(File applicationDirectory) {
    appDirectory = applicationDirectory;
    File userKeys = KeyStoreConfig.getInstance().getHDImage().getDirectory();
    initiated = Boolean.TRUE.equals(KeyStoreConfigBase.run(KeyStoreConfigBase.ACTION_MAKE_DIRECTORY, userKeys.getPath()));
    return initiated;
  }

  public static boolean isInitiated() {
    return initiated;
  }

  public static File getAppDirectory() {
    return appDirectory;
  }

  /**
   * <application directory>/cprocsp/keys, or null before init.
   */
  public static File getKeysDirectory() {
    File app = appDirectory;
    return app != null ? new File(app, KEYS_PATH) : null;
  }
}
