/*
 * Writes messages to the Android log at a chosen level, splitting long text so each log call
 * carries at most 4000 characters. The per-level methods are package-private and serve Logger.
 */
package com.meituan.android.common.utils.mtguard.log;

import android.util.Log;

public class LogPrinter {

    /**
     * Any level not matched here, including null, is logged at info.
     */
    private static void printLevel(String tag, String msg, Level level) {
        if (level == Level.debug) {
            Log.d(tag, msg);
        } else if (level == Level.info) {
            Log.i(tag, msg);
        } else if (level == Level.error) {
            Log.e(tag, msg);
        } else if (level == Level.verbose) {
            Log.v(tag, msg);
        } else if (level == Level.warning) {
            Log.w(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    /**
     * Example: a 9000-character message prints as the pieces [0,4000), [4000,8000) and
     * [8000,9000), while a message of exactly 4000 characters goes out in one call. A null message
     * throws on length().
     */
    private static void printChunked(String tag, String message, Level level) {
        if (message.length() > 4000) {
            for (int i = 0; i < message.length(); i += 4000) {
                if (i + 4000 < message.length()) {
                    printLevel(tag, message.substring(i, i + 4000), level);
                } else {
                    printLevel(tag, message.substring(i, message.length()), level);
                }
            }
        } else {
            printLevel(tag, message, level);
        }
    }

    static void info(String tag, String msg) {
        printChunked(tag, msg, Level.info);
    }

    static void debug(String tag, String msg) {
        printChunked(tag, msg, Level.debug);
    }

    static void error(String tag, String msg) {
        printChunked(tag, msg, Level.error);
    }

    static void warning(String tag, String msg) {
        printChunked(tag, msg, Level.warning);
    }

    static void verbose(String tag, String msg) {
        printChunked(tag, msg, Level.verbose);
    }

    enum Level {
        info,
        debug,
        error,
        verbose,
        warning
    }
}
