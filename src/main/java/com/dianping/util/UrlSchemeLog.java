/*
 * Keeps in-memory, newest-first histories of URL events. Each start, create and show call adds a
 * timestamped entry to logEntries, and create calls also add the raw URL to urlSchemes and write
 * debug output. Both lists are public and are trimmed so they hold at most one entry more than
 * their limit constants. Empty URLs are ignored.
 */
package com.dianping.util;

import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

public class UrlSchemeLog {

    private static final String TAG = UrlSchemeLog.class.getSimpleName();

    /**
     * Cap for urlSchemes; MAX_URL_NUM doubles it to set the cap for logEntries.
     */
    private static final int MAX_URL_SCHEM_NUM = 10;
    private static final int MAX_URL_NUM = MAX_URL_SCHEM_NUM * 2;
    /**
     * One shared formatter; timestamps come from DateUtils2.getServerTimeMillis rather than the
     * device clock.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static final LinkedList<String> urlSchemes = new LinkedList<>();
    public static final LinkedList<String> logEntries = new LinkedList<>();

    public static void logStart(final String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        logInternal("start: " + urlStr);
    }

    public static void logCreate(final String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        logInternal("create: " + urlStr);

        Log2.debug(TAG, "urlSchema: " + urlStr);
        logUrlParams(urlStr);

        // The trim happens before the add, so the list settles at 11 entries. At size 10 nothing
        // is removed and the add makes 11; at size 11 the oldest entry is dropped and the add
        // brings it back to 11.
        if (urlSchemes.size() > MAX_URL_SCHEM_NUM) {
            urlSchemes.removeLast();
        }
        urlSchemes.addFirst(urlStr);
    }

    /**
     * A no-op, so calls record nothing.
     */
    @Deprecated
    public static void logLegacy(final String urlStr) {
        // ignore
    }

    public static void logShow(final String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        logInternal("show: " + urlStr);
    }

    private static void logInternal(final String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        // The same trim-then-add rule applies, so logEntries holds up to 21 entries.
        if (logEntries.size() > MAX_URL_NUM) {
            logEntries.removeLast();
        }
        // Each entry is the prefixed URL, a space, then the formatted time.
        logEntries.addFirst(urlStr + " " + dateFormat.format(new Date(DateUtils2.getServerTimeMillis())));

        if (isDebugEnabled()) {
            Log2.debug(TAG, "putUrlSchemeInternal: " + urlStr + " " + dateFormat.format(new Date(DateUtils2.getServerTimeMillis())));
        }
    }

    private static void logUrlParams(final String urlStr) {
        if (!isDebugEnabled() || TextUtils.isEmpty(urlStr)) {
            return;
        }

        final Uri urlSchemeUri = Uri.parse(urlStr);
        // Only URLs with the scheme literal below are broken down. For one with host shopinfo and
        // query id=1&x=2, the debug line reads "showUrlSchemeParams: scheme: shopinfo param: id
        // param: x", and parameter values are not logged.
        if ("dianping".equals(urlSchemeUri.getScheme())) {
            final String host = urlSchemeUri.getHost();
            final Set<String> paramNames = urlSchemeUri.getQueryParameterNames();

            final StringBuilder paramBuilder = new StringBuilder();
            for (String param : paramNames) {
                paramBuilder.append(" param: " + param);
            }
            Log2.debug(TAG, "showUrlSchemeParams: scheme: " + host + paramBuilder.toString());
        }
    }

    private static boolean isDebugEnabled() {
        // Debug output is on whenever Log2.logLevel is below Integer.MAX_VALUE.
        return Log2.logLevel < Integer.MAX_VALUE;
    }
}
