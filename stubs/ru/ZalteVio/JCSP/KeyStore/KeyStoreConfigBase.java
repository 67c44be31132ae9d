// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.KeyStore;

import java.io.File;
import java.util.Locale;

import ru.ZalteVio.JCP.Util.GetProperty;
import ru.ZalteVio.JCP.tools.ActionTools;
import ru.ZalteVio.JCSP.CSPInternalConfig;

/**
 * Readers (key media) of the CSP and the file actions on their folders. A container's full name is
 * "\\.\READER\name"; the HDIMAGE reader keeps each container in a folder under
 * <app directory>/cprocsp/keys/<user>.
 */
public class KeyStoreConfigBase {

  public static final String READER_PREFIX = "\\\\.\\";
  public static final String HDIMAGE_NAME = "HDIMAGE";

  /** File actions run by a(). */
  public static final int ACTION_MAKE_DIRECTORY = 0;
  public static final int ACTION_LIST = 1;
  public static final int ACTION_DELETE = 2;

  protected final Reader hdImage = new Reader(HDIMAGE_NAME);

  /**
   * One file action on path: ACTION_MAKE_DIRECTORY gives Boolean (the folder exists afterwards),
   * ACTION_LIST the names in the folder (empty when there is none), ACTION_DELETE Boolean (the file or
   * folder, with all it holds, is gone).
   */
  public static Object a(int action, String path) {
    File file = new File(path);
    switch (action) {
      case ACTION_MAKE_DIRECTORY:
        return file.isDirectory() || file.mkdirs();
      case ACTION_LIST: {
        String[] names = file.list();
        return names != null ? names : new String[0];
      }
      case ACTION_DELETE:
        return deleteTree(file);
      default:
        throw new IllegalArgumentException("unknown file action " + action);
    }
  }

  private static boolean deleteTree(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteTree(child);
      }
    }
    return file.delete() || !file.exists();
  }

  /**
   * Runs a() with the provider's permissions.
   */
  public static Object run(final int action, final String path) {
    return ActionTools.doPrivileged(() -> a(action, path));
  }

  /**
   * A reader: makes and splits full container names, and knows the folder of its containers.
   */
  public static class Reader {
    private final String name;

    public Reader(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    /**
     * "\\.\READER\" followed by the short name.
     */
    public String makeContainerName(String shortName) {
      return READER_PREFIX + name + "\\" + shortName;
    }

    /**
     * The short name in a full container name of this reader; a short name is returned as it is. A
     * full name of another reader is refused.
     */
    public String getShortName(String containerName) {
      String prefix = makeContainerName("");
      if (containerName.regionMatches(true, 0, prefix, 0, prefix.length())) {
        return containerName.substring(prefix.length());
      }
      if (containerName.startsWith(READER_PREFIX)) {
        throw new IllegalArgumentException("container " + containerName + " is not on reader " + name);
      }
      return containerName;
    }

    /**
     * Folder of this reader's containers for the current user; null before the CSP is initialised.
     */
    public File getDirectory() {
      File keys = CSPInternalConfig.getKeysDirectory();
      if (keys == null) {
        return null;
      }
      String user = GetProperty.getStringProperty("user.name", "").trim();
      if (user.isEmpty()) {
        user = "user";
      }
      return new File(keys, user.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_"));
    }
  }
}
