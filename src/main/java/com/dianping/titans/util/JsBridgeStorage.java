/*
 * Stores and reads strings in a private SharedPreferences file named by prefsName; saveValue
 * commits in the background through apply, and getValue returns an empty string when the key is
 * missing or the context is null.
 */
package com.dianping.titans.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class JsBridgeStorage {

    private static String prefsName = "jsbridge_storage";

    public static void saveValue(final Context context, final String key, final String value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static String getValue(final Context context, final String key) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return preferences.getString(key, "");
        } else {
            return "";
        }
    }
}
