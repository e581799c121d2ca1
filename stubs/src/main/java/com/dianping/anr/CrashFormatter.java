// Stand-in for the ANR/crash SDK's formatter: a crash as its thread-independent stack trace text.
package com.dianping.anr;

import android.util.Log;

public class CrashFormatter {

    public static String format(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
