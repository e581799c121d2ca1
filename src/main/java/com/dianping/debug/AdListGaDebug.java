/*
 * Switches a persisted boolean flag, stored under the key testAdListGA in the app's package-named
 * private preferences, on or off. Both methods first delete AdGALog.txt from the external storage
 * root, so each switch starts without an old log file. That delete happens only in a debug build
 * with storage mounted, but the flag is written in every case.
 */
package com.dianping.debug;

import android.content.Context;
import android.os.Environment;

import com.dianping.app.DPApplication;
import com.dianping.app.AppConfig;

import java.io.File;

public class AdListGaDebug {
    public static void enableAdListGA() {
        if (AppConfig.isDebug() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String cacheFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File cacheFile = new File(cacheFilePath, "AdGALog.txt");
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
        }

        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so readers in this process see the new value immediately.
        DPApplication.instance().getSharedPreferences(DPApplication.instance().getPackageName(), Context.MODE_PRIVATE)
                .edit().putBoolean("testAdListGA", true).apply();
    }

    public static void disableAdListGA() {
        if (AppConfig.isDebug() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String cacheFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File cacheFile = new File(cacheFilePath, "AdGALog.txt");
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
        }

        DPApplication.instance().getSharedPreferences(DPApplication.instance().getPackageName(), Context.MODE_PRIVATE)
                .edit().putBoolean("testAdListGA", false).apply();
    }
}
