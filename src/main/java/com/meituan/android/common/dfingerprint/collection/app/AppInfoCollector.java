/*
 * Singleton giving string values about this app and the installed apps, queried fresh from
 * PackageManager or ActivityManager on each call with nothing cached. Lookups that fail come back
 * as "" or as an empty package list. installedPackages is shared by the count, the hash and both
 * name lists. getAppListBitmask instead probes each watched package by name.
 */
package com.meituan.android.common.dfingerprint.collection.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.dfingerprint.collection.device.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Values about this app and the apps installed beside it, read from the PackageManager on each call.
 */
public class AppInfoCollector {

    /**
     * Tools that root or hook the device; getAppListBitmask marks which of them are installed.
     */
    private static final String[] WATCHED_APPS = {
            "de.robv.android.xposed.installer",
            "com.saurik.substrate",
            "eu.chainfire.supersu",
            "com.topjohnwu.magisk"
    };

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile AppInfoCollector instance = null;

    private final Context context;

    private AppInfoCollector(Context context) {
        this.context = context;
    }

    public static AppInfoCollector getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoCollector.class) {
                // A null context leaves instance null and returns null. The first non-null context
                // is kept, and later contexts are ignored.
                if (instance == null && context != null) {
                    instance = new AppInfoCollector(context);
                }
            }
        }
        return instance;
    }

    private PackageInfo ownPackage() {
        try {
            // Any lookup error becomes null, which the callers turn into "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getVersionName() {
        PackageInfo info = ownPackage();
        return info == null ? "" : info.versionName;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getFirstInstallTime() {
        PackageInfo info = ownPackage();
        return info == null ? "" : String.valueOf(info.firstInstallTime);
    }

    public String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Bytes held in the app's cache folder.
     */
    public String getStorageSize() {
        return String.valueOf(sizeOf(context.getCacheDir()));
    }

    /**
     * Adds file lengths recursively. A missing file counts 0, and a folder whose listFiles returns
     * null also counts 0.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Names of the running processes this app can see, comma-separated.
     */
    public String getRunningProcesses() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list both give "".
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            names.add(process.processName);
        }
        return TextUtils.join(",", names);
    }

    private List<PackageInfo> installedPackages() {
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            // Failures and a null list become an empty list, so the count is 0 and the hash is the
            // MD5 of "".
            return packages == null ? Collections.<PackageInfo>emptyList() : packages;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    public int getInstalledAppCount() {
        return installedPackages().size();
    }

    /**
     * MD5 over the sorted package names of all installed apps.
     */
    public String getAppHash() {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : installedPackages()) {
            names.add(info.packageName);
        }
        // Sorting makes the hash independent of PackageManager's order, e.g. ["b","a"] and
        // ["a","b"] both hash "a,b".
        Collections.sort(names);
        return StringUtils.md5Hex(TextUtils.join(",", names));
    }

    public String getUserApps(int max) {
        return packageNames(false, max);
    }

    public String getSystemApps(int max) {
        return packageNames(true, max);
    }

    private String packageNames(boolean system, int max) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : installedPackages()) {
            // A package without applicationInfo counts as a user app.
            boolean isSystem = info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // max caps the count in PackageManager's order; later matches are dropped, and a max
            // of 0 or less gives "".
            if (isSystem == system && names.size() < max) {
                names.add(info.packageName);
            }
        }
        return TextUtils.join(",", names);
    }

    /**
     * One digit per watched app, "1" when it is installed: e.g. "0100".
     */
    public String getAppListBitmask() {
        PackageManager pm = context.getPackageManager();
        StringBuilder mask = new StringBuilder();
        for (String name : WATCHED_APPS) {
            boolean installed;
            try {
                // Digits follow the order of WATCHED_APPS; a package that is not found counts as
                // absent.
                installed = pm.getPackageInfo(name, 0) != null;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            mask.append(installed ? '1' : '0');
        }
        return mask.toString();
    }
}
