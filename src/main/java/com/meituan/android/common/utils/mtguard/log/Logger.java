/*
 * Front end for SDK logging: it prefixes each message with a level marker and forwards it to
 * LogPrinter while enabled is true. It also relays reported errors to a single optional callback.
 */
package com.meituan.android.common.utils.mtguard.log;

public class Logger {
    /**
     * Only one callback is held: a later setErrorCallback replaces it, and passing null removes
     * it.
     */
    private static ErrorCallback callback = null;
    /**
     * Private and never reassigned after initialization, so every log call here prints.
     */
    private static boolean enabled = true;

    public static void setErrorCallback(ErrorCallback e) {
        callback = e;
    }

    /**
     * Any Throwable from the callback is printed and swallowed, so reporting never throws to the
     * caller. With no callback set, the error is dropped.
     */
    public static void reportError(Throwable e) {
        if (callback != null)
            try {
                callback.onError(e);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
    }

    public static void info(String tag, String msg) {
        if (enabled)
            LogPrinter.info(tag, "[*] Info : " + msg);
    }

    public static void verbose(String tag, String msg) {
        if (enabled)
            LogPrinter.verbose(tag, "[*] Verbose : " + msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled)
            LogPrinter.debug(tag, "[*] Debug : " + msg);
    }

    public static void error(String tag, String msg) {
        if (enabled)
            LogPrinter.error(tag, "[-] Error : " + msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled)
            LogPrinter.warning(tag, "[-] Warn : " + msg);
    }
}
