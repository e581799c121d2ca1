/*
 * Reads and writes string values in a private preferences file named by the caller. Each static
 * writer opens its own editor and saves asynchronously, while Editor batches several puts and
 * saves them together.
 */
package com.dianping.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in a named preferences file.
 */
public class PrefsHelper {

    /**
     * Chain put calls, then call apply once to write them all.
     */
    public static Editor edit(Context context, String name) {
        return new Editor(prefs(context, name).edit());
    }

    public static void clear(Context context, String name) {
        // Removes every key in the named file.
        prefs(context, name).edit().clear().apply();
    }

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return prefs(context, name).getString(key, defValue);
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor put(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        /**
         * Written at once: a crash record is kept while the process ends right after.
         */
        public void apply() {
            // commit blocks until the file is written, unlike the asynchronous apply used by the
            // static methods.
            editor.commit();
        }
    }
}
