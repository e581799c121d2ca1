package com.meituan.android.common.locate.provider;

import com.meituan.android.common.locate.log.JsonLogMessage;
import com.meituan.android.common.locate.log.LogHelper;

/**
 * Records a locate error message as a JSON log message.
 */
public class ErrorLogger {

    public static void report(String message) {
        LogHelper.record("ErrorLogger", new JsonLogMessage(message).toJson());
    }
}
