/*
 * Opens download connections over HttpURLConnection. openConnection only wraps the URL. The
 * wrapper collects the method, headers and proxy, and the network is touched only in execute.
 * execute opens the connection, applies the settings and StarmanConfig's timeouts, sends the
 * headers and reads the status code. The response it returns reads the body and headers from that
 * same connection, so disconnect closes what getInputStream reads. Redirects are not followed: a
 * 3xx comes back to the caller with isRedirect true.
 */
package com.dianping.starman.http;

import com.dianping.starman.StarmanConfig;
import com.dianping.starman.interfaces.HttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the downloader's connections over HttpURLConnection. Redirects are left to the session.
 */
public class HttpClient {

    /**
     * One shared instance; the client keeps no state of its own, and each connection carries its
     * own settings.
     */
    private static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * new URL throws MalformedURLException, which is an IOException, for a malformed url before
     * any network work.
     */
    public HttpConnection openConnection(String url) throws IOException {
        return new UrlConnection(new URL(url));
    }

    private static class UrlConnection implements HttpConnection {
        private final URL url;
        /**
         * Values per header name, kept in the order the names were first set; a later set of the
         * same name replaces all its values.
         */
        private final Map<String, List<String>> headers = new LinkedHashMap<>();
        private String method = "GET";
        private Proxy proxy = Proxy.NO_PROXY;
        /**
         * Null until execute runs, so a disconnect before execute does nothing.
         */
        private HttpURLConnection connection;

        UrlConnection(URL url) {
            this.url = url;
        }

        @Override
        public void disconnect() {
            if (connection != null) {
                connection.disconnect();
            }
        }

        @Override
        public void setMethod(String method) {
            this.method = method;
        }

        @Override
        public void setHeader(String key, String value) {
            List<String> values = new ArrayList<>();
            values.add(value);
            headers.put(key, values);
        }

        @Override
        public void setHeaders(String key, List<String> values) {
            // The list is copied, so changing the caller's list afterwards does not alter the
            // request.
            headers.put(key, new ArrayList<>(values));
        }

        @Override
        public void setProxy(Proxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public Response2 execute() throws Exception {
            connection = (HttpURLConnection) url.openConnection(proxy);
            connection.setRequestMethod(method);
            // Redirects are switched off so the session sees the 3xx status and its Location
            // header itself.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(StarmanConfig.getConnectTimeout());
            connection.setReadTimeout(StarmanConfig.getReadTimeout());
            // Every value of a header is added, so a name given two values through setHeaders is
            // sent twice.
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            // getResponseCode sends the request and blocks until the status line arrives or a
            // timeout fires. The code is captured once, so the status methods below never touch
            // the connection again.
            final int status = connection.getResponseCode();
            return new Response2() {
                @Override
                public int getStatusCode() {
                    return status;
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    return connection.getInputStream();
                }

                @Override
                public Map<String, List<String>> getHeaders() {
                    return connection.getHeaderFields();
                }

                @Override
                public boolean isOk() {
                    return status == HttpURLConnection.HTTP_OK;
                }

                @Override
                public boolean isPartialContent() {
                    return status == HttpURLConnection.HTTP_PARTIAL;
                }

                @Override
                public boolean isRedirect() {
                    // Every 3xx status counts, 304 included.
                    return status >= 300 && status < 400;
                }
            };
        }
    }
}
