/*
 * Sends a JSON body by HTTP POST and returns the response body as text, plus a helper that copies
 * a map into a JSONObject. postJson opens its connection through openConnection, which picks the
 * HTTPS or plain branch from the URL prefix, writes the body, records the status code in the
 * caller's HttpResult, then reads the body only for codes below 300. Failures during the exchange
 * are logged rather than thrown, so callers tell success from failure by the returned string
 * together with HttpResult.responseCode.
 */
package com.meituan.android.common.unionid;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();

    private static String CHARSET = "UTF-8";
    /**
     * Used as a connect timeout in milliseconds, so 300000 means 300 seconds (five minutes).
     */
    private static Integer TIMEOUT = 300000;
    private static String CONTENT_TYPE = "application/json;charset=UTF-8";

    /**
     * Returns the concatenated response lines, or an empty string when writing, the status check
     * or reading fails, because those exceptions are caught and logged below; only exceptions from
     * opening the connection or from the close calls in the finally block reach the caller.
     */
    public static String postJson(String postUrl, String postMsg, HttpResult httpResult) throws Exception {
        HttpURLConnection conn = openConnection(postUrl);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Accept-Charset", CHARSET);
        conn.setRequestProperty("Content-Type", CONTENT_TYPE);
        conn.setConnectTimeout(TIMEOUT);
        OutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuilder resultBuffer = new StringBuilder();
        try {
            outputStream = conn.getOutputStream();
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            // Encodes the body explicitly as UTF-8 to match the charset declared in CONTENT_TYPE.
            bufferedOutputStream.write(postMsg.getBytes("UTF-8"));
            bufferedOutputStream.flush();
            // Stored before the status check, so the caller sees the code even when the request is
            // then treated as failed; if the output stream cannot be opened, the field keeps its
            // previous value.
            httpResult.responseCode = conn.getResponseCode();
            // A code of 300 or more, for example 404, throws here and is caught by the catch
            // below, so it ends as a log entry and an empty result.
            if (conn.getResponseCode() >= 300) {
                throw new Exception("HTTP Request is not success, Response code is "
                        + conn.getResponseCode());
            } else {
                String tempLine;
                inputStream = conn.getInputStream();
                // No charset is given, so the platform default is used to decode the response.
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);
                while ((tempLine = reader.readLine()) != null) {
                    // readLine drops line terminators, so a multi-line response comes back joined
                    // without newlines.
                    resultBuffer.append(tempLine);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "httpPost is error:"+e.getMessage(), e);
        } finally {
            // Nested finally blocks make each close run even if an earlier close throws, and
            // disconnect always runs last.
            try {
                try {
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.close();
                    }
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            } finally {
                try {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } finally {
                        try {
                            if (inputStreamReader != null) {
                                inputStreamReader.close();
                            }
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                    }
                } finally {
                    conn.disconnect();
                }
            }
        }

        return resultBuffer.toString();
    }

    private static HttpURLConnection openConnection(String strURL) throws KeyManagementException, NoSuchAlgorithmException, IOException {
        HttpURLConnection conn = null;
        if (strURL.toLowerCase().startsWith("https")) {
            conn = openHttpsConnection(strURL);
        } else {
            conn = openHttpConnection(strURL);
        }
        return conn;
    }

    private static HttpURLConnection openHttpConnection(String strURL) throws IOException {
        URL url = new URL(strURL);
        return (HttpURLConnection) url.openConnection();
    }

    // Relies on the platform's default certificate and hostname verification.
    private static HttpsURLConnection openHttpsConnection(String strURL) throws IOException,
            NoSuchAlgorithmException, KeyManagementException {
        URL url = new URL(strURL);
        return (HttpsURLConnection) url.openConnection();
    }

    /**
     * Output holder that postJson fills with the HTTP status code, letting the method return the
     * body and the code together.
     */
    public static class HttpResult{
        public int responseCode;
    }

    public static JSONObject mapToJSONObject(Map<String, ? extends Object> map) {
        // A null map yields null rather than an empty object.
        if (map == null) return null;
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : map.keySet()) {
                // With org.json a null value removes the key, so map entries whose value is null
                // do not appear in the result.
                jsonObject.put(key, map.get(key));
            }
        } catch (JSONException e) {
            // On a JSONException the loop stops and the partly filled object is still returned.
            Log.e(TAG, "mapToJSONObject is error:"+e.getMessage(), e);
        }
        return jsonObject;
    }

}
