package com.meituan.android.yoda.report.error;

import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util2.YodaLog;

/**
 * Reports unexpected states and errors of a verification to the Yoda log, tagged with the
 * reporting object's class.
 */
public final class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    private ErrorReporter() { }

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void reportMessage(String message, Object source, String extra) {
        YodaLog.logError(source == null ? "report" : source.getClass().getSimpleName(),
                message + (extra == null ? "" : ", " + extra));
    }

    public void reportError(Error error, Object source, int code, String extra) {
        reportMessage("code:" + code + ", error:" + error, source, extra);
    }
}
