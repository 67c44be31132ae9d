package ru.ZalteVio.JCP.Util;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Reads system properties with the caller's code kept out of the permission check.
 */
public final class GetProperty {

  private GetProperty() {
  }

  /**
   * The value of the system property, or defaultValue when it is not set or may not be read.
   */
  public static String getStringProperty(final String name, final String defaultValue) {
    try {
      return AccessController.doPrivileged(new PrivilegedAction<String>() {
        @Override
        public String run() {
          return System.getProperty(name, defaultValue);
        }
      });
    } catch (SecurityException e) {
      return defaultValue;
    }
  }
}
