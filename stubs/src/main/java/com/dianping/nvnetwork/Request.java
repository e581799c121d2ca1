// Stand-in for the NVNetwork request (Dianping's network library): the values NVNetworkService sends through OkHttp.
package com.dianping.nvnetwork;

import java.io.InputStream;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class Request {

    private final String url;
    private final String method;
    private final HashMap<String, String> headers;
    private final InputStream input;
    private final int timeout;
    private final Proxy proxy;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    private volatile boolean blocked;

    private Request(Builder b) {
        url = b.url;
        method = b.method;
        headers = b.headers;
        input = b.input;
        timeout = b.timeout;
        proxy = b.proxy;
        sslSocketFactory = b.sslSocketFactory;
        hostnameVerifier = b.hostnameVerifier;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    public InputStream input() {
        return input;
    }

    public int timeout() {
        return timeout;
    }

    public Proxy proxy() {
        return proxy;
    }

    public SSLSocketFactory sslSocketFactory() {
        return sslSocketFactory;
    }

    public HostnameVerifier hostnameVerifier() {
        return hostnameVerifier;
    }

    public void addHeaders(Map<String, String> extra) {
        headers.putAll(extra);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * A blocked request never goes through the tunnel.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private HashMap<String, String> headers = new HashMap<String, String>();
        private InputStream input;
        private int timeout;
        private Proxy proxy;
        private SSLSocketFactory sslSocketFactory;
        private HostnameVerifier hostnameVerifier;

        public Builder() {
        }

        Builder(Request r) {
            url = r.url;
            method = r.method;
            headers = new HashMap<String, String>(r.headers);
            input = r.input;
            timeout = r.timeout;
            proxy = r.proxy;
            sslSocketFactory = r.sslSocketFactory;
            hostnameVerifier = r.hostnameVerifier;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = new HashMap<String, String>(headers);
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder input(InputStream input) {
            this.input = input;
            return this;
        }

        public Builder timeout(int timeoutMillis) {
            this.timeout = timeoutMillis;
            return this;
        }

        public Builder proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory) {
            this.sslSocketFactory = factory;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            this.hostnameVerifier = verifier;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
