/*
 * Typed read, write and remove helpers over SharedPreferences opened in private mode. Methods
 * without a trailing prefName work on the file named by PREF_NAME, while the overloads with one
 * target any named file. Each call looks the preferences up again, and each write or remove is
 * committed with apply, which changes the in-memory values at once and writes to disk in the
 * background without reporting failure. Readers without an explicit default return null for
 * strings, -1 for numbers and false for booleans when the key is absent.
 */
package com.dianping.kmmhd.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

    public static final String TOKEN_KEY = "token";
    /**
     * PREF_NAME is public and not final, so assigning it redirects every default-file method from
     * then on.
     */
    public static String PREF_NAME = "kmm";
    public static String CURRENT_SHOP_INFO_KEY = "current_shop_info";
    public static String USER_INFO_KEY = "user_info";
    public static String PERMISSION_LIST_KEY = "permission_list";
    public static String SHOP_LIST_KEY = "shop_list";
    public static String NEW_VERSION_INFO_KEY = "new_version_info";
    public static String LAST_SHOW_UPDATE_TIME_KEY = "last_show_update_time";

    public static void putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(key, value);
        // apply returns before the disk write, so a read right after sees the new value from
        // memory even though the file may not be written yet.
        editor.apply();
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is missing.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // If the key holds a value of another type, SharedPreferences throws ClassCastException;
        // the same holds for every getter here.
        return settings.getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key) {
        // A stored -1 reads the same as a missing key; pass another default through the
        // three-argument form to tell them apart.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, -1L);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putFloat(key, value);
        editor.apply();
    }

    public static float getFloat(Context context, String key) {
        // -1.0F is the missing-key value here, as -1 is for ints.
        return getFloat(context, key, -1.0F);
    }

    public static float getFloat(Context context, String key, float defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getFloat(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // false is returned both for a missing key and for a stored false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }

    public static void remove(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Removing a key that is not present changes nothing.
        editor.remove(key);
        editor.apply();
    }


    public static void putString(Context context, String key, String value, String prefName) {
        // From here on each method mirrors one above but takes the preferences file name as its
        // last argument.
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(key, value);
        editor.apply();
    }

    /**
     * A separate name is needed because getString(Context, String, String) already takes a default
     * value as its third argument; this one passes null as the default.
     */
    public static String getStringFrom(Context context, String key, String prefName) {
        return getString(context, key, null, prefName);
    }

    public static String getString(Context context, String key, String defValue, String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value, String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Overload resolution separates this from getInt(context, key, defValue) by the third
     * argument's type: a String is a file name, an int is a default.
     */
    public static int getInt(Context context, String key, String prefName) {
        return getInt(context, key, -1, prefName);
    }

    public static int getInt(Context context, String key, int defValue, String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value, String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key, String prefName) {
        // Uses -1L as the missing-key value, as the default-file getLong does.
        return getLong(context, key, -1L, prefName);
    }

    public static long getLong(Context context, String key, long defValue, String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return settings.getLong(key, defValue);
    }

    public static void putFloat(Context context, String key, float value, String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putFloat(key, value);
        editor.apply();
    }

    public static float getFloat(Context context, String key, String prefName) {
        return getFloat(context, key, -1.0F, prefName);
    }

    public static float getFloat(Context context, String key, float defValue, String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return settings.getFloat(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value, String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * As with getInt, a String third argument is the file name; calling getBoolean(context, key,
     * false) instead resolves to the default-file version.
     */
    public static boolean getBoolean(Context context, String key, String prefName) {
        return getBoolean(context, key, false, prefName);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue, String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }

    /**
     * Removes from the named file only; the PREF_NAME file is not touched.
     */
    public static void remove(Context context, String key, String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.remove(key);
        editor.apply();
    }
}
