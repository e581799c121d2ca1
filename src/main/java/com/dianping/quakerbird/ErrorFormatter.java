package com.dianping.quakerbird;

import android.util.Log;

/**
 * A controller error as the debug console and reports show it: the page, then the stack.
 */
public class ErrorFormatter {

    public static String format(Exception error, String pageId, String pageName) {
        return "[" + pageName + "|" + pageId + "] " + Log.getStackTraceString(error);
    }
}
