// Stand-in for NVNetwork's tunnel response: the HTTP answer, or a negative tunnel error code.
package com.dianping.nvnetwork.tunnel;

import org.json.JSONObject;

public class TunnelResponse {
    public String id;
    public int statusCode;
    public JSONObject headers;
    public byte[] body;
}
