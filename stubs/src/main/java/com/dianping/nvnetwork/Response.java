// Stand-in for the NVNetwork response: status, headers and body as OkHttp returned them, or the error.
package com.dianping.nvnetwork;

import java.util.HashMap;

public class Response {

    private final int statusCode;
    private final HashMap<String, String> headers;
    private final byte[] result;
    private final Object error;

    public Response(int statusCode, HashMap<String, String> headers, byte[] result, Object error) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.result = result;
        this.error = error;
    }

    public int statusCode() {
        return statusCode;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    public byte[] result() {
        return result;
    }

    public Object error() {
        return error;
    }

    public boolean isSuccess() {
        return error == null && statusCode > 0;
    }
}
