package ru.ZalteVio.JCP.tools.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Writes the provider's log to logcat and to the receivers registered here. A receiver is known by its
 * name: adding one under a name already present replaces the old one.
 */
public final class AndroidLogger {

  public static final String TAG = "JCP";

  private static final List<AndroidLoggingInterface> receivers = new CopyOnWriteArrayList<>();

  private AndroidLogger() {
  }

  /**
   * True when the receiver is registered under the given name.
   */
  public static boolean b(String name, AndroidLoggingInterface receiver) {
    return receiver != null && name != null && name.equals(receiver.getName());
  }

  public static void addLogger(AndroidLoggingInterface receiver) {
    removeLogger(receiver.getName());
    receivers.add(receiver);
  }

  public static void removeLogger(String name) {
    receivers.removeIf(r -> b(name, r));
  }

  public static boolean hasLogger(String name) {
    return receivers.stream().anyMatch(r -> b(name, r));
  }

  /**
   * Logs at an android.util.Log priority, to logcat and to every receiver.
   */
  public static void log(int level, String message) {
    Log.println(level, TAG, message);
    for (AndroidLoggingInterface receiver : receivers) {
      receiver.log(level, TAG, message);
    }
  }
}
