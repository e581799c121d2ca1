package com.dianping.starman.interfaces;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.List;
import java.util.Map;

/**
 * Http连接
 *
 */
public interface HttpConnection {

    /**
     * Releases the connection.
     */
    void disconnect();

    // 设置通信方法
    void setMethod(String method);

    // 设置通信HEADER
    void setHeader(String key, String value);

    void setHeaders(String key, List<String> values);

    // set proxy
    void setProxy(Proxy proxy);

    /**
     * Performs the request and returns its response; any failure surfaces as an exception.
     */
    Response2 execute() throws Exception;

    /**
     * Creates a connection for one URL; opening may throw IOException.
     */
    interface Factory {
        HttpConnection open(String url) throws IOException;
    }

    interface Response2 {

        int getStatusCode() throws IOException;

        InputStream getInputStream() throws IOException;

        Map<String, List<String>> getHeaders();

        /**
         * 200: the whole body follows.
         */
        boolean isOk();

        /**
         * 206: the body continues a partial download.
         */
        boolean isPartialContent();

        /**
         * 3xx: the Location header names the next URL.
         */
        boolean isRedirect();
    }
}
