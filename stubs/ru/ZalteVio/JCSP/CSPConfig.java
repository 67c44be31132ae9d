// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP;

import android.content.Context;

import java.io.File;

import ru.ZalteVio.JCP.JCP;

/**
 * Start of the CSP in an application.
 */
public class CSPConfig extends CSPConfigBase {

  public static final int INIT_OK = 0;
  /** No application context was given. */
  public static final int INIT_NO_CONTEXT = 1;
  /** The key folder could not be made. */
  public static final int INIT_NO_KEY_DIRECTORY = 2;

  protected CSPConfig() {
  }

  /**
   * Initialises the CSP in the application's data directory: the key containers go under
   * <data directory>/cprocsp/keys. The directory is also published in the system property the JCP
   * provider reads. Returns INIT_OK, or the reason it failed.
   */
  public static int init(Context context) {
    if (context == null) {
      return INIT_NO_CONTEXT;
    }
    File dataDir = context.getDataDir();
    System.setProperty(JCP.ANDROID_APP_DIRECTORY_PREF_NAME, dataDir.getAbsolutePath());
    return CSPInternalConfig.init(dataDir) ? INIT_OK : INIT_NO_KEY_DIRECTORY;
  }
}
