package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.archive.ElementProvider;
import com.dianping.util.FormInputStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds mapi requests: GET with a cache type, or POST with a form given as name, value, name,
 * value... POST requests are never cached.
 */
public class MapiRequestFactory {

    public static <T> MapiRequest<T> mapiGet(String url, CacheType cacheType) {
        return mapiGet(url, cacheType, null);
    }

    public static <T> MapiRequest<T> mapiGet(String url, CacheType cacheType, ElementProvider<T> decoder) {
        return new BasicMapiRequest<T>(url, "GET", null, null, cacheType, decoder);
    }

    public static <T> MapiRequest<T> mapiPost(String url, String... form) {
        return mapiPost(url, null, form);
    }

    public static <T> MapiRequest<T> mapiPost(String url, ElementProvider<T> decoder, String... form) {
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        return new BasicMapiRequest<T>(url, "POST", new FormInputStream(form), headers, CacheType.DISABLED, decoder);
    }
}
