/*
 * Keeps the union id in a private SharedPreferences file named shared_unionid under the key
 * unionid. A single process-wide instance is built from the first context passed in.
 */
package com.meituan.android.common.unionid;

import android.content.Context;
import android.content.SharedPreferences;

public class UnionIdStore {
    private static final String KEY_UNIONID = "unionid";
    private static final String PREFS_NAME = "shared_unionid";
    private static UnionIdStore instance;

    private SharedPreferences prefs;

    private UnionIdStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    protected static synchronized UnionIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new UnionIdStore(context);
        }
        return instance;
    }

    protected boolean hasUnionId() {
        // Tests only whether the key exists, so a saved empty string still counts as having an id.
        return prefs == null ? false : (prefs.contains(KEY_UNIONID) ? true : false);
    }

    String getUnionId() {
        // Returns "" when nothing has been saved.
        return prefs.getString(KEY_UNIONID, "");
    }

    void saveUnionId(String unionId) {
        prefs.edit().putString(KEY_UNIONID, unionId).apply();
    }

    void clearUnionId() {
        prefs.edit().remove(KEY_UNIONID).apply();
    }
}
