/*
 * Keeps string key-value pairs for the web bridge in a single preferences file opened with mode 0,
 * which is private mode. Reads use an empty-string default, and writes go through apply or commit
 * depending on the API level.
 */
package com.meituan.android.mtnb.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

/**
 * 本地持久化存储工具类
 */
final class StorageUtil {

    private static final String STORAGE_NAME = "mtnb_storage";

    /**
     * Skips pairs whose key text is empty and stores a null value as an empty string; a null or
     * empty array writes nothing.
     */
    static final void putAll(Context context, Pair<String, String>... keyValuePairs) {
        if (keyValuePairs != null && keyValuePairs.length > 0) {
            for (Pair<String, String> keyValuePair : keyValuePairs) {
                if (!TextUtils.isEmpty(keyValuePair.first.toString())) {
                    StorageUtil.putString(context, keyValuePair.first.toString(), keyValuePair.second != null ? keyValuePair.second.toString() : "");
                }
            }
        }
    }

    static final void putString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            commitEditor(editor);
        }
    }

    /**
     * apply, available from API 9, updates memory at once and writes to disk in the background;
     * older devices fall back to the blocking commit.
     */
    private static final void commitEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            // Compatible with Apis below api 9
            if (Build.VERSION.SDK_INT >= 9) {
                editor.apply();
            } else {// 耗时操作
                editor.commit();
            }
        }
    }

    /**
     * Returns an empty string both for a null context and for a key never stored, so callers
     * cannot tell the two cases apart.
     */
    static final String getString(Context context, String key) {
        if (context == null) {
            return "";
        } else {
            SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, 0);
            return preferences.getString(key, "");
        }
    }

}
