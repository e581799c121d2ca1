package com.meituan.android.common.dfingerprint.store;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    protected Context context = null;
    private String name = null;
    private SharedPreferences prefs = null;

    public PrefsStore(Context context, String name) {
        if (context != null) {
            this.context = context;
        }
        if (name != null && !name.equals("")) {
            this.name = name;
        }

        prefs = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected void putString(String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    protected void putLong(String key, Long value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    protected String getString(String key) {
        if (prefs != null) {
            return prefs.getString(key, null);
        }
        return null;
    }

    protected long getLong(String key) {
        if (prefs != null) {
            return prefs.getLong(key, -1);
        }
        return -1L;
    }
}
