// Stand-in for NVNetwork's tunnel request: what a request sends over the long connection.
package com.dianping.nvnetwork.tunnel;

import org.json.JSONObject;

public class TunnelRequest {
    public String id;
    public String url;
    public String method;
    public JSONObject headers;
    public byte[] body;
    /**
     * Milliseconds the server may take; 0 leaves it to the tunnel.
     */
    public int timeout;
    /**
     * A secure-only request is never sent unencrypted.
     */
    public boolean secureOnly;
    public int zip;
}
