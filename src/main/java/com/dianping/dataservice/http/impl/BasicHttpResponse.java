/*
 * Carries one answer as four values fixed in the constructor and handed back unchanged, the
 * headers list kept as the same reference it was given; the services here treat a non-null error
 * as failure, whatever the status code.
 */
package com.dianping.dataservice.http.impl;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.http.HttpResponse;

import java.util.List;

public class BasicHttpResponse implements HttpResponse {

    private final int statusCode;
    private final Object result;
    private final List<NameValuePair> headers;
    /**
     * Null marks success; any other value, such as a message string or a SimpleMsg, sends the
     * answer to onRequestFailed.
     */
    private final Object error;

    public BasicHttpResponse(int statusCode, Object result, List<NameValuePair> headers, Object error) {
        this.statusCode = statusCode;
        this.result = result;
        this.headers = headers;
        this.error = error;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    @Override
    public Object result() {
        return result;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public Object error() {
        return error;
    }
}
