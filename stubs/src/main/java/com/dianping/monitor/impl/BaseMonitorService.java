// Stand-in for the CAT monitor client base: reports go to the log (with the subclass's union id), not to a server.
package com.dianping.monitor.impl;

import android.content.Context;
import android.util.Log;

import com.dianping.monitor.MonitorService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseMonitorService implements MonitorService {

    private static final String TAG = "monitor";

    private static volatile boolean debug;

    protected final Context context;
    protected final int appId;

    public BaseMonitorService(Context context, int appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * In debug every report is also printed at info level.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    private final Map<String, Long> eventStarts = new ConcurrentHashMap<String, Long>();

    protected abstract String getUnionid();

    @Override
    public void startEvent(String name) {
        eventStarts.put(name, System.currentTimeMillis());
    }

    @Override
    public void sendEvent(String name) {
        Long start = eventStarts.get(name);
        long now = System.currentTimeMillis();
        pv(now, name, 0, 0, 200, 0, 0, start == null ? 0 : (int) (now - start));
    }

    @Override
    public void pv(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime) {
        pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, null, null, 100);
    }

    @Override
    public void pv3(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip) {
        pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, null, 100);
    }

    @Override
    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, String extend) {
        pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, extend, 100);
    }

    @Override
    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, String extend, int sampleRate) {
        Log.println(debug ? Log.INFO : Log.DEBUG, TAG, "app " + appId + " union " + getUnionid() + ": " + command + " code " + code + " in " + responseTime + " ms"
                + (extend == null ? "" : " " + extend));
    }
}
