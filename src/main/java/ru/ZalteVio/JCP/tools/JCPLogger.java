package ru.ZalteVio.JCP.tools;

import android.util.Log;

import ru.ZalteVio.JCP.tools.logger.AndroidLogger;

/**
 * The provider's log. subEnter and subExit nest the steps of an operation, and each line is indented by
 * the depth of the calling thread. Fine (debug) lines are written only when debug logging is on.
 */
public final class JCPLogger {

  private static final ThreadLocal<Integer> depth = new ThreadLocal<Integer>() {
    @Override
    protected Integer initialValue() {
      return 0;
    }
  };

  private static volatile boolean debug = false;

  private JCPLogger() {
  }

  public static void setDebug(boolean on) {
    debug = on;
  }

  public static boolean isDebug() {
    return debug;
  }

  public static void subEnter() {
    depth.set(depth.get() + 1);
  }

  public static void subExit() {
    int d = depth.get();
    depth.set(d > 0 ? d - 1 : 0);
  }

  private static String indent(String message) {
    StringBuilder sb = new StringBuilder();
    for (int i = depth.get(); i > 0; i--) {
      sb.append("  ");
    }
    return sb.append(message).toString();
  }

  public static void fine(String message) {
    if (debug) {
      AndroidLogger.log(Log.DEBUG, indent(message));
    }
  }

  public static void info(String message) {
    AndroidLogger.log(Log.INFO, indent(message));
  }

  public static void warning(String message, Throwable cause) {
    AndroidLogger.log(Log.WARN, indent(message) + (cause != null ? ": " + cause : ""));
  }
}
