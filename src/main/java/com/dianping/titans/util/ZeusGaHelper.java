package com.dianping.titans.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * Wrapper for event reporting.
 */
public class ZeusGaHelper {

    private static final String TAG = "ZeusGaWrapper";

    /**
     * A single static reporter. Until setReporter is called, both report methods do nothing.
     */
    private static Reporter reporter;

    public static void setReporter(final Reporter reporter) {
        ZeusGaHelper.reporter = reporter;
    }

    public static Reporter getReporter() {
        return reporter;
    }

    public static void reportEvent(Context context, String tag, String category, int time, String url) {
        if (reporter != null) {
            reporter.reportEvent(context, tag, category, time, url);
        }
    }

    public static void reportStats(long timeStamp, String url, int source, int step, int result, int cost,
                                   int size, int compressSize) {
        if (reporter != null) {
            reporter.reportStats(timeStamp, url, source, step, result, cost, size, compressSize);
        }
    }

    public interface Reporter {

        void reportEvent(Context context, String tag, String category, int time, String url);

        void reportStats(long timeStamp, String url, int source, int step, int result, int cost,
                         int size, int compressSize);
    }

    /**
     * Gets the flag which indicates the url's protocol schema.
     *
     * @param url The url to be tested.
     * @return 8 while the url is a HTTPS url, or 0 otherwise.
     */
    public static int getProtocolFlag(final String url) {
        return URLUtil.isHttpUrl(url)
                ? 0 : (URLUtil.isHttpsUrl(url) ? 8 : 0);
    }

    /**
     * Converts the given url to Titans-X loaded version.
     *
     * @param url The given url.
     * @return The Titans-X loaded version of the url.
     */
    public static String toTitansxUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            return URLUtil.isHttpUrl(url)
                    ? "titansx" + url.substring(4) : (URLUtil.isHttpsUrl(url) ? "titansx" + url.substring(5) : url);
        } else {
            return url;
        }
    }
}
