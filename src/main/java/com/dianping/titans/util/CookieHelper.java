/*
 * Writes HttpCookie objects into the WebView CookieManager as cookie strings with Domain, Path,
 * Expires, Secure and HttpOnly attributes. setCookies fans each cookie out to every entry of
 * MAIN_DOMAINS, while setDomainCookies stores each cookie only under its own domain, or under the
 * responding host when the cookie has none. Both paths build the string with buildCookieString and
 * ignore any error CookieManager throws. The token and dper fields are static holders that other
 * code sets and reads.
 */
package com.dianping.titans.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class CookieHelper {

    private static String token;

    private static String dper;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        CookieHelper.token = token;
    }

    public static String getDper() {
        return dper;
    }

    public static void setDper(String dper) {
        CookieHelper.dper = dper;
    }

    /**
     * The main domains when synchronize.
     */
    static final List<String> MAIN_DOMAINS = Arrays.asList(
            "portal.example",
            "movies.example",
            "corp.example",
            "reviews.example",
            "reviews-test.example",
            "corp-info.example",
            "alpha.example"
    );

    /**
     * Each domain gets its own copy of the cookie, with the Domain attribute set to that domain; a
     * null cookie or missing CookieManager writes nothing.
     */
    public static void setCookieForAllDomains(HttpCookie cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookie != null && cookieManager != null) {
            for (String domain : MAIN_DOMAINS) {
                String value = buildCookieString(domain, cookie);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        cookieManager.setCookie(domain, value);
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
    }

    /**
     * Uses the cookie's own domain, both in the Domain attribute and as the CookieManager key, if
     * it matches the responding host; a cookie without a domain is kept for that host alone.
     */
    public static void setCookieForDomain(String host, HttpCookie cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        // The cookie's domain gets a leading dot before matching, so "corp.example" is tested as
        // ".corp.example" against the host; a cookie whose domain does not match the host is
        // dropped.
        if (cookie != null && cookieManager != null && (cookie.getDomain() == null || HttpCookie.domainMatches(
                cookie.getDomain().startsWith(".") ? cookie.getDomain() : "." + cookie.getDomain(), host))) {
            // A null domain leaves out the Domain attribute, so the cookie is stored as a
            // host-only cookie under the responding host.
            String value = buildCookieString(cookie.getDomain(), cookie);
            if (!TextUtils.isEmpty(value)) {
                try {
                    cookieManager.setCookie(cookie.getDomain() == null ? host : cookie.getDomain(), value);
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Every cookie in the list goes to all main domains; a null or empty list does nothing.
     */
    public static void setCookies(List<HttpCookie> cookies) {
        if (cookies != null && cookies.size() > 0) {
            for (HttpCookie cookie : cookies) {
                setCookieForAllDomains(cookie);
            }
        }
    }

    public static void setDomainCookies(String host, List<HttpCookie> cookies) {
        if (cookies != null && cookies.size() > 0) {
            for (HttpCookie cookie : cookies) {
                setCookieForDomain(host, cookie);
            }
        }
    }

    /**
     * Returns "" only for a null cookie; otherwise the string always starts with name=value, and
     * the other attributes are appended only when present.
     */
    private static String buildCookieString(final String domain, HttpCookie cookie) {
        String result = "";
        if (cookie != null) {
            StringBuilder cookieBuilder = new StringBuilder();
            cookieBuilder.append(cookie.getName() + "=" + cookie.getValue());
            if (!TextUtils.isEmpty(domain)) {
                // The Domain attribute always carries exactly one leading dot: both "a.example"
                // and ".a.example" become "Domain=.a.example".
                cookieBuilder.append("; Domain=." + (domain.startsWith(".") ? domain.substring(1) : domain));
            }
            if (!TextUtils.isEmpty(cookie.getPath())) {
                cookieBuilder.append("; Path=" + cookie.getPath());
            }
            // Max age is in seconds and becomes an absolute expiry, e.g. 3600 gives now plus
            // 3,600,000 ms; zero or negative max age adds no Expires.
            if (cookie.getMaxAge() > 0) {
                cookieBuilder.append("; Expires=" + formatExpires(new Date(System.currentTimeMillis() + cookie.getMaxAge() * 1000)));
            }
            if (cookie.getSecure()) {
                cookieBuilder.append("; Secure");
            }
            // Only cookies named token or dper are marked HttpOnly.
            if (TextUtils.equals("token", cookie.getName()) || TextUtils.equals("dper", cookie.getName())) {
                cookieBuilder.append("; HttpOnly");
            }
            result = cookieBuilder.toString();
        }
        return result;
    }

    private static String formatExpires(Date date) {
        // Gives the HTTP date form in GMT with English day and month names; a new formatter is
        // made on each call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
