package com.dianping.base.web.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * Draws a web view's page into a bitmap.
 */
public final class WebViewCaptureUtils {

    /**
     * The whole page at its content height, or the visible part when the content is not measured.
     */
    public static Bitmap capture(Context context, WebView webView) {
        int width = Math.max(webView.getWidth(), 1);
        int contentHeight = (int) (webView.getContentHeight() * context.getResources().getDisplayMetrics().density);
        int height = Math.max(Math.max(contentHeight, webView.getHeight()), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        webView.draw(canvas);
        return bitmap;
    }

    private WebViewCaptureUtils() {
    }
}
