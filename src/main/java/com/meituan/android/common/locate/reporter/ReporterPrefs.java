package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The locate SDK's control settings (switches the server sends and module flags).
 */
public class ReporterPrefs {
    private static final String NAME = "locate_reporter";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
