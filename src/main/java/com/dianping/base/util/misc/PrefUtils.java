/*
 * Reads and writes typed values in one app-private SharedPreferences file, named by default after
 * the application package. Each put opens an editor, writes one key and commits synchronously,
 * returning whether the write succeeded. Each getter has an overload with a fixed default. The
 * preferences object is fetched once and cached, so setPrefsName must run before the first access.
 * DeviceUtils groups separate static helpers for density conversion, connectivity, bitmap bytes
 * and cache folders.
 */
package com.dianping.base.util.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build.VERSION;
import android.os.Environment;
import android.text.TextUtils;

import com.dianping.app.DPApplication;
import com.dianping.helper.StringUtils;
import com.dianping.util.Log2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Set;

public class PrefUtils {
    // Joins string sets into a single string on platforms without putStringSet
    private final static String SEPARATOR = "\u2588";

    private static String prefsName;
    private static SharedPreferences prefs;
    static {
        // This runs when the class loads, so DPApplication.instance() must already be available
        // the first time PrefUtils is used.
        prefsName = DPApplication.instance().getPackageName();
    }

    public static void setPrefsName(String name) {
        // A null or empty name is ignored and the current name is kept.
        if (!TextUtils.isEmpty(name)) {
            prefsName = name;
        }
    }

    private static SharedPreferences getPrefs(final Context ctx) {
        // Cached on the first call with the prefsName of that moment. Later setPrefsName calls
        // have no effect on it, and neither do other Contexts.
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean removePref(final Context ctx, final String key) {
        Editor edt = getPrefs(ctx).edit();
        edt.remove(key);
        // commit blocks until the write is done and returns false if it failed.
        return edt.commit();
    }

    public static boolean putString(final Context ctx, final String key,
            final String value) {
        Editor edt = getPrefs(ctx).edit();
        edt.putString(key, value);

        return edt.commit();
    }

    public static String getString(final Context ctx, final String key) {
        return getString(ctx, key, null);
    }

    public static String getString(final Context ctx, final String key,
            final String defValue) {
        return getPrefs(ctx).getString(key, defValue);
    }

    @SuppressLint("NewApi")
    public static boolean putStringSet(final Context ctx, final String key,
            final Set<String> sets) {
        Editor edt = getPrefs(ctx).edit();

        // Before API 11 there is no putStringSet, so the set is stored as one string joined with
        // SEPARATOR and getStringSet splits it back.
        if (VERSION.SDK_INT >= 11) {
            edt.putStringSet(key, sets);
        } else {
            String join = StringUtils.join(sets, SEPARATOR);
            edt.putString(key, join);
        }
        return edt.commit();
    }

    @SuppressLint("NewApi")
    public static Set<String> getStringSet(final Context ctx, final String key,
            Set<String> defValue) {

        if (VERSION.SDK_INT >= 11) {
            defValue = getPrefs(ctx).getStringSet(key, defValue);
        } else {
            // On older systems the default is returned only when the key is absent.
            if (getPrefs(ctx).contains(key)) {
                defValue = StringUtils.splitToSet(getPrefs(ctx).getString(key, ""), SEPARATOR);
            }
        }
        return defValue;
    }

    public static Set<String> getStringSet(final Context ctx, final String key) {
        return getStringSet(ctx, key, null);
    }

    public static boolean putInt(final Context ctx, final String key,
            final int value) {
        Editor edt = getPrefs(ctx).edit();
        edt.putInt(key, value);
        return edt.commit();
    }

    public static int getInt(final Context ctx, final String key) {
        // -1 is also the default used by getLong and getFloat.
        return getInt(ctx, key, -1);
    }

    public static int getInt(final Context ctx, final String key,
            final int defValue) {
        return getPrefs(ctx).getInt(key, defValue);
    }

    public static boolean putLong(final Context ctx, final String key,
            final long value) {
        Editor edt = getPrefs(ctx).edit();
        edt.putLong(key, value);
        return edt.commit();
    }

    public static long getLong(final Context ctx, final String key) {
        return getLong(ctx, key, -1L);
    }

    public static long getLong(final Context ctx, final String key,
            final long defValue) {
        return getPrefs(ctx).getLong(key, defValue);
    }

    public static boolean putFloat(final Context ctx, final String key,
            final float value) {
        Editor edt = getPrefs(ctx).edit();
        edt.putFloat(key, value);
        return edt.commit();
    }

    public static float getFloat(final Context ctx, final String key) {
        return getFloat(ctx, key, -1.0f);
    }

    public static float getFloat(final Context ctx, final String key,
            final float defValue) {
        return getPrefs(ctx).getFloat(key, defValue);
    }

    public static boolean putBoolean(final Context ctx, final String key,
            final boolean value) {
        Editor edt = getPrefs(ctx).edit();
        edt.putBoolean(key, value);
        return edt.commit();
    }

    public static boolean getBoolean(final Context ctx, final String key) {
        return getBoolean(ctx, key, false);
    }

    public static boolean getBoolean(final Context ctx, final String key,
            final boolean defValue) {
        return getPrefs(ctx).getBoolean(key, defValue);
    }

    public static class DeviceUtils {

        public static int dipToPx(Context context, float dipValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds positive values to the nearest integer: 3 dip at
            // density 1.5 gives 4.5 + 0.5, which is 5 px.
            return (int) (dipValue * scale + 0.5f);
        }

        public static int pxToDip(Context context, float pxValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            // The same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5, truncated to 3
            // dip.
            return (int) (pxValue / scale + 0.5f);
        }

        public static boolean isNetworkAvailable(Context context) {
            boolean result = false;
            try {
                // Any exception, such as a missing permission, yields false instead of
                // propagating.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    result = true;
                }
            } catch (Exception e) {
            }
            return result;
        }

        public static byte[] bitmapToBytes(Bitmap bm, boolean isNeedRecycle) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            if (isNeedRecycle) {
                // The bitmap is recycled after compression, so the bytes are complete. When
                // isNeedRecycle is true, the caller must not use bm afterwards.
                bm.recycle();
            }
            byte[] bytes = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bytes;
        }

        public static File getCacheDir(Context c) {
            return getCacheDir(c, true);
        }

        public static File getCacheDir(Context c, boolean useExternal) {
            File dir = null;
            // External storage is used only when requested, mounted and writable by permission.
            // Each later step is a fallback for when the previous one gave null.
            if (useExternal && "mounted".equals(Environment.getExternalStorageState()) && hasStoragePermission(c)) {
                dir = getExternalCacheDir(c);
            }
            if (dir == null) {
                dir = c.getCacheDir();
            }
            if (dir == null) {
                // The last resort builds the internal cache path by hand from the package name.
                String cacheDirPath = "/data/data/" + c.getPackageName() + "/cache/";
                dir = new File(cacheDirPath);
            }
            return dir;
        }

        public static boolean hasStoragePermission(Context context) {
            return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }

        private static File getExternalCacheDir(Context c) {
            // The path is built as <external storage>/Android/data/<package>/cache.
            File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
            File appCacheDir = new File(new File(dataDir, c.getPackageName()), "cache");
            if (!appCacheDir.exists() || !appCacheDir.isDirectory()) {
                if (appCacheDir.mkdirs()) {
                    try {
                        // An empty .nomedia file tells the media scanner to skip this folder.
                        // Failing to create it is ignored.
                        new File(appCacheDir, ".nomedia").createNewFile();
                    } catch (IOException e) {
                    }
                } else {
                    Log2.debug("Unable to create external cache directory");
                    // Also reached when the path already exists as a file. The null makes
                    // getCacheDir fall back to internal storage.
                    appCacheDir = null;
                }
            }
            return appCacheDir;
        }
    }
}
