package com.dianping.shield.report;

import android.util.Log;

/**
 * Reports a Shield configuration error to the app log under the "ShieldError" tag: the reporting
 * class, a short hint and the error's details.
 */
public class ErrorReporter {
    public static final String TAG = "ShieldError";

    public void reportError(Class reporter, String content, String tips) {
        Log.e(TAG, reporter.getSimpleName() + " " + tips + ": " + content);
    }
}
