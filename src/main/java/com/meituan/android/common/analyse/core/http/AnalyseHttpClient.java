/*
 * Wraps another Apache HttpClient and forwards every call to it, adding only a start timestamp to
 * the request context. Each of the eight execute overloads either creates a fresh BasicHttpContext
 * or reuses the caller's, replacing null with a fresh one. It then stores a new map under
 * ATTRIBUTE_KEY holding startTime before delegating. Interceptors registered on the delegate read
 * that map from the same context and add their own entries, so the map is the state shared across
 * one request. getParams and getConnectionManager pass straight through.
 */
package com.meituan.android.common.analyse.core.http;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class AnalyseHttpClient implements HttpClient {
    private final HttpClient delegate;
    /**
     * Context attribute name under which the per-request timing map is stored; AnalyseInterceptor
     * reads the same key, so the two must stay in sync.
     */
    public static final String ATTRIBUTE_KEY = "mt_network_ana";

    public AnalyseHttpClient(HttpClient delegate) {
        this.delegate = delegate;
    }

    public HttpClient getDelegate() {
        return delegate;
    }

    @Override
    public HttpParams getParams() {
        return delegate.getParams();
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return delegate.getConnectionManager();
    }

    /**
     * Puts a new map under ATTRIBUTE_KEY, replacing any map an earlier call left in the same
     * context, so a reused context starts over with only startTime. Returns the same context
     * object it was given.
     */
    private HttpContext attachStartTime(HttpContext context) {
        HashMap<String, Object> usage = new HashMap<>();
        usage.put("startTime", System.currentTimeMillis());
        context.setAttribute(ATTRIBUTE_KEY, usage);
        return context;
    }

    @Override
    public HttpResponse execute(HttpUriRequest httpUriRequest) throws IOException, ClientProtocolException {
        // Overloads without a context have no other way to carry timing data, so they always
        // create one and call the delegate's context-taking variant.
        HttpContext context = new BasicHttpContext();
        attachStartTime(context);
        return delegate.execute(httpUriRequest, context);
    }

    @Override
    public HttpResponse execute(HttpUriRequest httpUriRequest, HttpContext httpContext) throws IOException, ClientProtocolException {
        // A null context would make setAttribute in attachStartTime throw NullPointerException, so
        // it is replaced first.
        if (httpContext == null) {
            httpContext = new BasicHttpContext();
        }
        // The caller's context is modified in place, so a caller reading ATTRIBUTE_KEY afterwards
        // sees the map as the interceptors filled it.
        httpContext = attachStartTime(httpContext);
        return delegate.execute(httpUriRequest, httpContext);
    }

    @Override
    public HttpResponse execute(HttpHost httpHost, HttpRequest httpRequest) throws IOException, ClientProtocolException {
        HttpContext context = new BasicHttpContext();
        attachStartTime(context);
        return delegate.execute(httpHost, httpRequest, context);
    }

    @Override
    public HttpResponse execute(HttpHost httpHost, HttpRequest httpRequest, HttpContext httpContext) throws IOException, ClientProtocolException {
        if (httpContext == null) {
            httpContext = new BasicHttpContext();
        }
        httpContext = attachStartTime(httpContext);
        return delegate.execute(httpHost, httpRequest, httpContext);
    }

    @Override
    public <T> T execute(HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        HttpContext context = new BasicHttpContext();
        attachStartTime(context);
        return delegate.execute(httpUriRequest, responseHandler, context);
    }

    @Override
    public <T> T execute(HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {
        if (httpContext == null) {
            httpContext = new BasicHttpContext();
        }
        httpContext = attachStartTime(httpContext);
        return delegate.execute(httpUriRequest, responseHandler, httpContext);
    }

    @Override
    public <T> T execute(HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        HttpContext context = new BasicHttpContext();
        attachStartTime(context);
        return delegate.execute(httpHost, httpRequest, responseHandler, context);
    }

    @Override
    public <T> T execute(HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {
        if (httpContext == null) {
            httpContext = new BasicHttpContext();
        }
        httpContext = attachStartTime(httpContext);
        return delegate.execute(httpHost, httpRequest, responseHandler, httpContext);
    }
}
