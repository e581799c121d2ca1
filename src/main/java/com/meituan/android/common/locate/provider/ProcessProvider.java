/*
 * Decides once per process, at the first getInstance, whether the current process name differs
 * from the package name, and caches that in a double-checked volatile singleton.
 */
package com.meituan.android.common.locate.provider;

import android.app.Application;
import android.content.Context;

/**
 * Tells whether the SDK runs in the app's main process.
 */
public class ProcessProvider {
    private static volatile ProcessProvider instance;

    private final boolean subProcess;

    private ProcessProvider(Context context) {
        // The main process bears the package name; one such as "pkg:remote" counts as a sub
        // process.
        subProcess = !context.getPackageName().equals(Application.getProcessName());
    }

    public static ProcessProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (ProcessProvider.class) {
                if (instance == null) {
                    instance = new ProcessProvider(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isSubProcess() {
        return subProcess;
    }
}
