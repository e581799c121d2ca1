// Stand-in for NVNetwork's URL pattern match: "*" in a pattern stands for any run of characters.
package com.dianping.nvnetwork.util;

import java.util.regex.Pattern;

public class UrlMatcher {

    public static boolean matches(String url, String pattern) {
        if (url == null || pattern == null) {
            return false;
        }
        String[] parts = pattern.split("\\*", -1);
        StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            regex.append(".*").append(Pattern.quote(parts[i]));
        }
        return Pattern.matches(regex.toString(), url);
    }
}
