/*
 * Immutable HttpRequest that holds the url, method, body stream, headers and timeout. The shorter
 * constructors pass null headers and a 0 timeout, which leaves the service's default.
 */
package com.dianping.dataservice.http;

import com.dianping.apache.http.NameValuePair;

import java.io.InputStream;
import java.util.List;

public class BasicHttpRequest implements HttpRequest {

    /**
     * Names for the method argument; the constructor accepts any string.
     */
    public static final String GET = "GET";
    public static final String POST = "POST";

    private final String url;
    private final String method;
    private final InputStream input;
    private final List<NameValuePair> headers;
    private final long timeout;

    public BasicHttpRequest(String url, String method, InputStream input) {
        this(url, method, input, null, 0);
    }

    public BasicHttpRequest(String url, String method, InputStream input, List<NameValuePair> headers) {
        this(url, method, input, headers, 0);
    }

    public BasicHttpRequest(String url, String method, InputStream input, List<NameValuePair> headers, long timeout) {
        this.url = url;
        this.method = method;
        this.input = input;
        this.headers = headers;
        this.timeout = timeout;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String method() {
        return method;
    }

    @Override
    public InputStream input() {
        return input;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public long timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        // Prints the method, a colon and the url, such as "POST: /path".
        return method + ": " + url;
    }
}
