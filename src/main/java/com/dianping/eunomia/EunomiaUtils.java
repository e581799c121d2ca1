/*
 * Static helpers: one tests whether text parses as a JSON object, the other reads the installed
 * package's version code and returns 0 on any failure.
 */
package com.dianping.eunomia;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class EunomiaUtils {
    private static final String TAG = EunomiaUtils.class.getSimpleName();

    /**
     * Null, empty and unparsable text all yield false; a top-level JSON array also fails, since
     * only JSONObject parsing is tried.
     */
    public static boolean isValidJson(String json) {
        boolean result = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                new JSONObject(json);
                result = true;
            } catch (JSONException e) {
                Log.d(TAG, "bad json: " + json);
                e.printStackTrace();
            }
        }
        return result;
    }

    public static int getVersionCode(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
