/*
 * Keeps a process-wide registry of JavaScript hosts keyed by generated names, and forwards each
 * log record to the hosts whose ids include its type. init fills the shared EnvInfo and sets a
 * static flag. stop destroys each BaseHost, empties the registry, drops the singleton and clears
 * the flag, so the next instance call creates a fresh service.
 */
package com.dianping.quakerbird;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dianping.quakerbird.controller.host.BaseHost;
import com.dianping.quakerbird.controller.host.JsHost;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import dianping.com.a.a.LogListener;

@Keep
public class QBService implements LogListener {

    /**
     * Created lazily with double-checked locking. volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile QBService sInstance;
    private static boolean initialed = false;
    /**
     * A concurrent map, so iteration in writeLog tolerates hosts being added or removed at the
     * same time.
     */
    private Map<String, JsHost> hosts = new ConcurrentHashMap<>();
    // 自增id
    private AtomicInteger mHostId = new AtomicInteger();

    public WeakReference<BaseHost> currentHost;

    public static QBService instance() {
        if (sInstance == null) {
            synchronized (QBService.class) {
                if (sInstance == null) {
                    sInstance = new QBService();
                }
            }
        }
        return sInstance;
    }

    public static void init(Context appContext, int appId, boolean isDebug) {
        init(appContext, appId, isDebug, null);
    }

    public static void init(Context appContext, int appId, boolean isDebug, String channel) {
        EnvInfo envInfo = EnvInfo.getInstance(appContext);
        // These values land in the shared EnvInfo. If no instance was cached and appContext is
        // null, they go to an uncached instance and are lost on the next getInstance.
        envInfo.appId = appId;
        envInfo.debug = isDebug;
        envInfo.channel = channel;
        initialed = true;
    }

    public static void stop() {
        if (sInstance != null) {
            for (JsHost host : sInstance.allHosts()) {
                if (host instanceof BaseHost)
                    ((BaseHost) host).destroyHost(false);
            }
            sInstance.hosts.clear();
            sInstance.currentHost = null;
            sInstance = null;
        }
        initialed = false;
    }

    public void addHost(JsHost host) {
        // Names come from the counter, such as host0 then host1, so each added host gets a
        // distinct key and any earlier name is replaced.
        host.setName("host" + mHostId.getAndIncrement());
        hosts.put(host.getName(), host);
    }

    public void removeHost(JsHost host) {
        hosts.remove(host.getName());
    }

    public JsHost getHost(String tag) {
        // An empty or null tag returns null before the lookup, which also avoids the exception
        // ConcurrentHashMap throws for a null key.
        return TextUtils.isEmpty(tag) ? null : hosts.get(tag);
    }

    public Collection<JsHost> allHosts() {
        return hosts.values();
    }

    private static QBService obtain(){
        return !initialed?null:QBService.instance();
    }

    public static boolean isInit(){
        return initialed;
    }

    @Override
    public void writeLog(String tag, boolean timeout, long timestamp, String stid, long st, long et, int type, String[] sucUrls) {

        for (JsHost host : hosts.values()) {
            if(isValidLogType(host.getIds(),type)) {
                host.reportLogan(tag, timeout, timestamp, stid, st, et, type, sucUrls);
            }
        }

    }

    /**
     * Linear scan that is true when type appears anywhere in ids. For example, a host with ids {1,
     * 3} receives types 1 and 3 only.
     */
    private boolean isValidLogType(int[] ids, int type){
        boolean result = false;
        for(int id :ids ) {
            if(id == type){
                result = true;
                break;
            }
        }
        return result;
    }

}
