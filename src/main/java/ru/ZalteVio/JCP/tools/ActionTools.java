package ru.ZalteVio.JCP.tools;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Runs provider actions (file and property access) with the provider's own permissions.
 */
public final class ActionTools {

  private ActionTools() {
  }

  /**
   * One action; execute returns its result.
   */
  public interface Action {
    Object execute();
  }

  public static Object doPrivileged(final Action action) {
    return AccessController.doPrivileged(new PrivilegedAction<Object>() {
      @Override
      public Object run() {
        return action.execute();
      }
    });
  }
}
