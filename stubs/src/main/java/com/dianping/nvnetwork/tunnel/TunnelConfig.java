// Stand-in for NVNetwork's tunnel configuration: the URL white- and blacklists the tunnel server sends when it registers a connection.
package com.dianping.nvnetwork.tunnel;

import org.json.JSONArray;

public class TunnelConfig {
    public final JSONArray whiteList;
    public final JSONArray blackList;

    public TunnelConfig(JSONArray whiteList, JSONArray blackList) {
        this.whiteList = whiteList;
        this.blackList = blackList;
    }
}
