/*
 * Implements most of CandyRequest on top of abstract hooks that subclasses supply. Each URI part
 * is derived by calling buildUri again on every access. The HTTP method is computed lazily from
 * isPostRequest and cached, while the version is resolved on every call. Headers and method can be
 * set only from within the package.
 */
package com.meituan.android.common.candy;

import java.net.URI;
import java.util.Map;

public abstract class BaseCandyRequest implements CandyRequest {
    private String method = null;
    private String tag = null;
    private Map<String, String> headers = null;

    abstract protected URI buildUri();
    abstract protected String readUserAgent();
    abstract protected String readContentType();
    abstract protected boolean isPostRequest();
    abstract protected CandyVersion getDefaultVersion();

    /**
     * Each URI getter returns null, or -1 for the port, when buildUri yields null; java.net.URI
     * itself also reports -1 when no port is given.
     */
    @Override
    public String getScheme() {
        URI u = buildUri();
        return (u == null) ? null : u.getScheme();
    }

    @Override
    public String getHost() {
        URI u = buildUri();
        return (u == null) ? null : u.getHost();
    }

    @Override
    public int getPort() {
        URI u = buildUri();
        return (u == null) ? -1 : u.getPort();
    }

    @Override
    public String getRawPath() {
        URI u = buildUri();
        return (u == null) ? null : u.getRawPath();
    }

    @Override
    public String getUserAgent() {
        return readUserAgent();
    }

    @Override
    public String getContentType() {
        return readContentType();
    }

    @Override
    public String getTag() {
        return (tag != null) ? tag : null;
    }

    /**
     * Starts from the subclass default and lets a resolver override it; a resolver that throws
     * leaves the default in place, and a null result falls back to Ver1_0.
     */
    @Override
    public CandyVersion getVersion() {
        CandyVersion v = getDefaultVersion();
        if (getResolver() != null) {
            try {
                v = getResolver().resolveVersion(getUri());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }            
        return (v != null) ? v : CandyVersion.Ver1_0;
    }
    
    protected abstract CandyVersionResolver getResolver();

    /**
     * The first call fixes the method as POST or GET and caches it, so later changes in
     * isPostRequest are ignored unless setMethod resets it; an empty string from setMethod counts
     * as unset.
     */
    @Override
    public String getMethod() {
        if (method != null && method.length() > 0) {
            return method;
        } 

        if (isPostRequest())
            method = "POST";
        else
            method = "GET";

        return method;
    }

    @Override
    public URI getUri() {
        return buildUri();
    }
    
    void setMethod(String m) {
        method = m;
    }
    
    public void setTag(String t) {
        tag = t;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    void setHeaders(Map<String, String> h) {
        headers = h;
    }
}
