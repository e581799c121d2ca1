/*
 * Splits a hierarchical URI's raw query into a Bundle of decoded string pairs, keeping the first
 * value for a repeated key.
 */
package com.sankuai.meituan.android.knb.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public final class UriQueryParser {
    private UriQueryParser() {
    }

    public static void parseQueryInto(Uri uri, Bundle out) {
        if (uri == null || uri.isOpaque() || out == null) {
            return;
        }
        // 先找到query部分
        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // 逐个解析参数
        int length = query.length();
        int end = 0;
        do {
            int start = end;
            end = query.indexOf('&', start);
            if (end == -1) {
                end = length;
            }
            // An '=' past the current '&' belongs to a later pair, so "a&b=1" gives a="" and
            // b="1".
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }
            // Pairs with an empty key, such as "=x" or "&&", are skipped.
            if (separator > start) {
                String key = query.substring(start, separator);
                String value = separator == end ? "" : query.substring(separator + 1, end);
                // "url=h?x=1&y=2" keeps "h?x=1&y=2" as url, and y is still parsed afterwards.
                if ("url".equalsIgnoreCase(key) && value.contains("?")) {
                    // url参数自身带query时，取其后的全部内容
                    value = query.substring(separator + 1);
                }
                key = Uri.decode(key);
                if (!out.containsKey(key)) {
                    out.putString(key, Uri.decode(value));
                }
            }
            end += 1;
        } while (end < length);
    }

    public static Bundle parseQuery(Uri uri) {
        Bundle response = new Bundle();
        parseQueryInto(uri, response);
        return response;
    }
}
