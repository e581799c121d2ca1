/*
 * Result of CacheManager.intercept. The public getters carry what a WebView response needs, while
 * request and config are package-only and are set only when the resource still has to be
 * downloaded.
 */
package com.dianping.titans.service;

import android.webkit.WebResourceRequest;

import java.io.InputStream;
import java.util.Map;

/**
 * 包含了所有返回的资源实体的相关属性
 */
public class CachedResponse {

    String encoding;
    String message;
    String mimeType;
    Map<String, String> headers;
    InputStream stream;
    String matchedPath;
    WebResourceRequest request;
    ServiceConfig config;

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getStream() {
        return stream;
    }

    public String getMatchedPath() {
        return matchedPath;
    }
}
