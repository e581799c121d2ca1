/*
 * Produces a Bitmap for a share picture. An http or https URL is downloaded with a shared
 * OkHttpClient, and any other non-null string is decoded as a file path. The app icon is returned
 * whenever neither gives a bitmap. The download blocks, so Android needs this called off the main
 * thread.
 */
package com.dianping.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jla.share.R;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The picture of a share: downloaded for an http(s) URL, decoded for a local path, the app icon
 * when there is none.
 */
public class ShareImages {
    /**
     * One client is shared by every call, with a 5-second connect timeout and a 10-second read
     * timeout.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public static Bitmap getBitmap(Context context, String image) {
        Bitmap bitmap = null;
        if (image != null && (image.startsWith("http://") || image.startsWith("https://"))) {
            try {
                Response response = client.newCall(new Request.Builder().url(image).build()).execute();
                try {
                    InputStream in = response.body().byteStream();
                    // An unsuccessful HTTP status gives null, which falls back to the icon.
                    bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(in) : null;
                } finally {
                    // Closing in finally releases the response even if decoding throws.
                    response.close();
                }
            } catch (Exception ignored) {
            }
        } else if (image != null) {
            bitmap = BitmapFactory.decodeFile(image);
        }
        // The icon covers a null image, a failed download and an undecodable file.
        return bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), R.drawable.dp_icon_60);
    }
}
