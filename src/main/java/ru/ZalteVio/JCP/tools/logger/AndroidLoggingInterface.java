package ru.ZalteVio.JCP.tools.logger;

/**
 * A named receiver of the provider's log lines, registered with AndroidLogger.
 */
public interface AndroidLoggingInterface {

  /**
   * The name the receiver is registered and removed by.
   */
  String getName();

  /**
   * One line; level is an android.util.Log priority.
   */
  void log(int level, String tag, String message);
}
