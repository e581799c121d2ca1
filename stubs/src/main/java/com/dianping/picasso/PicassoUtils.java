// Stand-in for the Picasso SDK's PicassoUtils: asset reading, dp and px conversion and exception reports.
package com.dianping.picasso;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class PicassoUtils {

    /**
     * The named asset files joined in order; a missing file adds nothing.
     */
    public static String getFromAssets(Context context, String[] fileNames) {
        StringBuilder content = new StringBuilder();
        for (String fileName : fileNames) {
            try (InputStream in = context.getAssets().open(fileName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                content.append(out.toString("UTF-8"));
            } catch (IOException e) {
                Log.w("Picasso", "no asset " + fileName);
            }
        }
        return content.toString();
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dip2px(context, dp, false));
    }

    /**
     * With round set the result is a whole number of pixels.
     */
    public static float dip2px(Context context, float dp, boolean round) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return round ? Math.round(px) : px;
    }

    public static float px2dip(Context context, float px) {
        return PicassoTextUtils.px2dip(context, px, false);
    }

    /**
     * Logs the exception with the script's alias and the call's info, and returns the message.
     */
    public static String reportException(Exception e, String content, String alias, JSONObject info) {
        String message = alias + ": " + e + " " + info;
        Log.e("Picasso", message, e);
        return message;
    }
}
