/*
 * Sends one JSON body over HttpURLConnection with a given method, returns the response text and
 * records the status code in a ResponseHolder supplied by the caller. HTTP errors and write or
 * read failures are logged and swallowed. An empty string therefore means no body was read, and
 * the holder's statusCode tells callers whether to retry. Failures before the try block (opening
 * or configuring the connection) and errors while closing streams propagate to the caller.
 */
package com.meituan.android.common.unionid.oneid.network;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequestTool {

    private static final String LOG_TAG = "OneIdTool";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";

    private static String charset = "UTF-8";
    /**
     * Connect timeout of 300000 ms, which is five minutes.
     */
    private static Integer timeoutMillis = 300000;
    private static String contentType = "application/json;charset=UTF-8";

    public static String httpRequest(String uri, String postData,  ResponseHolder responseHolder, String requestMethod) throws Exception {

        HttpURLConnection conn = null;

        OutputStream out = null;

        InputStream in = null;
        BufferedReader reader = null;
        InputStreamReader inr = null;

        conn = openConnection(uri);

        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod(requestMethod);
        conn.setRequestProperty("Accept-Charset", charset);
        conn.setRequestProperty("Content-Type", contentType);
        conn.setConnectTimeout(timeoutMillis);


        StringBuilder builder = new StringBuilder();


        try {

            out = conn.getOutputStream();

            out = new BufferedOutputStream(out);
            out.write(postData.getBytes("UTF-8"));

            out.flush();
            // Set before the status check, so callers see the code even when the error branch
            // below throws.
            responseHolder.statusCode = conn.getResponseCode();
            // A body is read for any code below 300; codes of 300 and above are thrown and caught
            // right away, which leaves the result empty.
            if (conn.getResponseCode() < 300) {
                in = conn.getInputStream();
                inr = new InputStreamReader(in);
                reader = new BufferedReader(inr);
                String line = null;
                // readLine strips line breaks, so a multi-line body is returned joined without
                // them.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } else {

                throw new Exception("HTTP Request is not success, Response code is " + conn.getResponseCode());
            }


        } catch (Exception e) {
            Log.e(LOG_TAG, "httpPost is error:" + e.getMessage(), e);
        } finally {
            // The nested finally closes the reader and the connection even if closing the output
            // stream throws; that close failure still propagates to the caller.
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }
                if (inr != null) {
                    inr.close();
                }
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return builder.toString();
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        // The scheme check ignores case, so an uppercase "HTTPS" prefix also takes the HTTPS path.
        return url.toLowerCase().startsWith("https") ? openHttps(url) : openHttp(url);
    }

    private static HttpURLConnection openHttp(String url) throws IOException
    {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    // https连接使用系统默认的证书与主机名校验
    private static HttpsURLConnection openHttps(String url) throws IOException
    {
        return (HttpsURLConnection) new URL(url).openConnection();
    }

    /**
     * Out-parameter for the status code; it can be reused across retries because each request
     * overwrites it once a response code is obtained.
     */
    public static class ResponseHolder {

        public int statusCode;

    }
}
