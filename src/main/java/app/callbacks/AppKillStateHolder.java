/*
 * Get/set pair for one flag recording whether the app was killed.
 */
package app.callbacks;

public interface AppKillStateHolder {
  void setAppWasKilled(boolean appWasKilled);
  boolean isAppWasKilled();
}
