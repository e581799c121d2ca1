/*
 * Provides level-filtered wrappers around android.util.Log. Each call logs only when its level
 * constant is at or above the shared static logLevel. It prefixes the message with the caller's
 * file, line and method, taken from a stack trace. The single-argument overloads use the shared
 * TAG.
 */
package com.dianping.helper;

import android.util.Log;

public class Logger {
  public final static int VERBOSE_LEVEL = 2;

  public final static int DEBUG_LEVEL = 3;

  public final static int INFO_LEVEL = 4;

  public final static int WARN_LEVEL = 5;

  public final static int ERROR_LEVEL = 6;

  /**
   * Threshold compared by every method: a call logs when its level is at least this value. The
   * default Integer.MAX_VALUE silences all levels. Setting it to 4 lets info, warn and error
   * through and drops verbose and debug.
   */
  public static int logLevel;

  /**
   * Tag used by the one-argument overloads; the other overloads take the tag from the caller.
   */
  public static String TAG;

  static {
    // 默认关闭日志
    logLevel = Integer.MAX_VALUE;
    TAG = "com.dianping.dpmerchant";
  }

  /**
   * Uses the same comparison as the logging methods, so callers can skip building costly messages.
   */
  public static boolean isLoggable(int level) {
    return level >= logLevel;
  }

  public static void verbose(String tag, String msg) {
    if (VERBOSE_LEVEL >= logLevel) {
      Log.v(tag, buildMessage(msg));
    }
  }

  public static void verbose(String tag, String msg, Throwable t) {
    if (VERBOSE_LEVEL >= logLevel) {
      Log.v(tag, buildMessage(msg), t);
    }
  }

  public static void verbose(String msg) {
    if (VERBOSE_LEVEL >= logLevel) {
      Log.v(TAG, buildMessage(msg));
    }
  }

  public static void debug(String tag, String msg) {
    if (DEBUG_LEVEL >= logLevel) {
      Log.d(tag, buildMessage(msg));
    }
  }

  public static void debug(String tag, String msg, Throwable t) {
    if (DEBUG_LEVEL >= logLevel) {
      Log.d(tag, buildMessage(msg), t);
    }
  }

  public static void debug(String msg) {
    if (DEBUG_LEVEL >= logLevel) {
      Log.d(TAG, buildMessage(msg));
    }
  }

  public static void info(String tag, String msg) {
    if (INFO_LEVEL >= logLevel) {
      Log.i(tag, buildMessage(msg));
    }
  }

  public static void info(String tag, String msg, Throwable t) {
    if (INFO_LEVEL >= logLevel) {
      Log.i(tag, buildMessage(msg), t);
    }
  }

  public static void info(String msg) {
    if (INFO_LEVEL >= logLevel) {
      Log.i(TAG, buildMessage(msg));
    }
  }

  public static void warn(String tag, String msg) {
    if (WARN_LEVEL >= logLevel) {
      Log.w(tag, buildMessage(msg));
    }
  }

  public static void warn(String tag, String msg, Throwable t) {
    if (WARN_LEVEL >= logLevel) {
      Log.w(tag, buildMessage(msg), t);
    }
  }

  public static void warn(String msg) {
    if (WARN_LEVEL >= logLevel) {
      Log.w(TAG, buildMessage(msg));
    }
  }

  public static void error(String tag, String msg) {
    if (ERROR_LEVEL >= logLevel) {
      Log.e(tag, buildMessage(msg));
    }
  }

  public static void error(String tag, String msg, Throwable t) {
    if (ERROR_LEVEL >= logLevel) {
      Log.e(tag, buildMessage(msg), t);
    }
  }

  public static void error(String msg) {
    if (ERROR_LEVEL >= logLevel) {
      Log.e(TAG, buildMessage(msg));
    }
  }

  private static String buildMessage(String msg) {
    try {
      StackTraceElement caller = new Exception().getStackTrace()[2];
      StringBuffer buffer = new StringBuffer();

      buffer.append("[").append(caller.getFileName()).append(" | ").append(caller.getLineNumber()).append(" | ")
          .append(caller.getMethodName()).append("()").append("]").append("\t").append(msg);
      msg = buffer.toString();
    } catch (Exception ex) {
    }

    return msg;
  }
}
