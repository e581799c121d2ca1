/*
 * Helpers that build form-style query strings and pick a user-facing network error text from a
 * status code.
 */
package com.dianping.kmmhd.base.network;

import java.util.Iterator;
import java.util.Map;

public class NetUtil {

    public static String buildQueryString(Map<String, String> dataMap) {
        String requestData = "";
        if (dataMap == null) {
            return requestData;
        }
        Iterator<String> keyIt = dataMap.keySet().iterator();
        while (keyIt.hasNext()) {
            String key = keyIt.next();
            // {a=1, b=2} yields a=1&b=2 in the map's iteration order; a null or empty map yields
            // an empty string.
            if (requestData.equals("")) {
                requestData += key + "=" + dataMap.get(key);
            } else {
                requestData += "&" + key + "=" + dataMap.get(key);
            }
        }
        return requestData;
    }



    public static final String networkErrorMessage = "网络连接出现问题，请稍后再试";
    public static final String serviceErrorMessage = "服务出现问题，请稍后再试";
    public static final String networkCheckMessage = "网络连接出现问题，请检查网络";

    public static String getErrorMessage(int code) {
        // Checked in order: 500 gives the service text, -102 the check-network text, and anything
        // else, such as 0 or -1, the general network text.
        if (code >= 400) return serviceErrorMessage;
        if (code == -102) return networkCheckMessage;
        return networkErrorMessage;
    }
}
