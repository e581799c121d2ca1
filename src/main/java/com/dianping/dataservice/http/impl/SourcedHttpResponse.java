package com.dianping.dataservice.http.impl;

import com.dianping.apache.http.NameValuePair;

import java.util.List;

/**
 * A response that names the channel that carried it ("http" for a direct connection).
 */
public class SourcedHttpResponse extends BasicHttpResponse {

    private final String source;

    public SourcedHttpResponse(int statusCode, Object result, List<NameValuePair> headers, Object error, String source) {
        super(statusCode, result, headers, error);
        this.source = source;
    }

    public String source() {
        return source;
    }
}
