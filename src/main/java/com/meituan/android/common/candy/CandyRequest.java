/*
 * Describes the request data that Candy processing reads: URI parts, headers, body, method,
 * version and identifiers. BaseCandyRequest derives most of them from a built URI.
 */
package com.meituan.android.common.candy;

import java.net.URI;
import java.util.Map;

interface CandyRequest {
    String getScheme();

    String getHost();

    int getPort();

    String getRawPath();

    String getUserAgent();

    String getContentType();

    String getTag();

    CandyVersion getVersion();

    String getMethod();

    URI getUri();

    Map<String, String> getHeaders();

    byte[] getBody();

    String getRequestId();

    String getCacheKey();
}
