// Stand-in for the NVNetwork response: status, headers and body as OkHttp or the tunnel returned them, or the error.
package com.dianping.nvnetwork;

import java.util.HashMap;

public class Response {

    private final int statusCode;
    private final HashMap<String, String> headers;
    private final byte[] result;
    private final Object error;
    private int tunnel;
    /**
     * Why the answer came by HTTP: 0 when the tunnel was not tried, else the tunnel's error code.
     */
    public int source;
    public int networkType;
    public String ip;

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

    /**
     * 1 when the answer came through the tunnel, 0 by HTTP.
     */
    public int tunnel() {
        return tunnel;
    }

    public void setTunnel(int tunnel) {
        this.tunnel = tunnel;
    }

    public boolean isSuccess() {
        return error == null && statusCode > 0;
    }
}
