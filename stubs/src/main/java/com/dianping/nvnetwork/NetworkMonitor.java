// Stand-in for NVNetwork's CAT monitor: names a request's command after its URL and reports with the network's union id.
package com.dianping.nvnetwork;

import android.content.Context;
import android.net.Uri;

import com.dianping.monitor.impl.BaseMonitorService;

public class NetworkMonitor extends BaseMonitorService {

    public NetworkMonitor(Context context, int appId) {
        super(context, appId);
    }

    @Override
    protected String getUnionid() {
        return NetworkEnv.unionId();
    }

    /**
     * host + path of the URL, without scheme, port and query.
     */
    public String getCommand(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost() == null ? url : uri.getHost() + uri.getPath();
    }

    public void pv3(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes,
                    int responseTime, String ip, int sampleRate) {
        pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, null, sampleRate);
    }
}
