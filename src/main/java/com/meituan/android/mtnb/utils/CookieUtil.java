/*
 * Writes one HttpCookie into the WebView cookie store for each domain in a fixed list, and reads
 * back the cookie header for a url; failures inside CookieManager are swallowed.
 */
package com.meituan.android.mtnb.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.net.HttpCookie;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Cookie工具类
 */
public class CookieUtil {

    /**
     * 设置全部域名的Cookies
     */
    public static void setCookies(HttpCookie token) {

        // Seven domains in all; the cookie is set separately for each, with a Domain attribute so
        // that subdomains also receive it.
        List<String> domains = Arrays.asList("shop.example", "movies.example", "corp.example", "corp-info.example",
                "reviews.example", "reviews-test.example", "staging.example");
        CookieManager manager = CookieManager.getInstance();
        if (token != null && manager != null) {
            for (String domain : domains) {
                StringBuilder cookieBuilder = new StringBuilder();

                cookieBuilder.append(token.getName() + "=" + token.getValue())
                        .append("; Domain=." + domain);

                if (!TextUtils.isEmpty(token.getPath())) {
                    cookieBuilder.append("; Path=" + token.getPath());
                }

                // Expires is now plus maxAge seconds; for example, maxAge 3600 gives a time one
                // hour ahead. A maxAge of zero or less adds no Expires, which leaves a session
                // cookie.
                if (token.getMaxAge() > 0) {
                    cookieBuilder.append("; Expires=" + new Date(System.currentTimeMillis() + token.getMaxAge() * 1000).toString());
                }

                if (token.getSecure()) {
                    cookieBuilder.append("; Secure");
                }

                if ("token".equals(token.getName())) {
                    cookieBuilder.append("; HttpOnly");
                }
                // An exception for one domain is dropped so the loop still sets the rest.
                try {
                    manager.setCookie(domain, cookieBuilder.toString());
                } catch (Exception e) {
                    //exception happened when set cookies
                }
            }
        }
    }

    /**
     * @return 返回url对应的cookies
     */
    public static String getCookie(String url) {
        // Stays null when CookieManager is unavailable, throws, or holds no cookie for the url.
        String cookie = null;
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            try {
                cookie = cookieManager.getCookie(url);
            } catch (Exception e) {

            }
        }
        return cookie;
    }

}
