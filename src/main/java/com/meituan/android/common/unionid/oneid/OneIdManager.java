/*
 * Process-wide entry point for requesting identifiers: one instance keeps the application context,
 * a main-looper Handler and two thread-safe lists of listeners and callbacks, and hands them to
 * OneIdScheduler. start must run before requestUpdate or sendRequest, because the network client
 * is created only there and stays null until then. Public instance methods lock on the manager, so
 * registration changes and requests are serialised. Static helpers forward events and result
 * callbacks to OneIdMonitor and EventReporter without needing an instance.
 */
package com.meituan.android.common.unionid.oneid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.unionid.oneid.cache.StringCallback;
import com.meituan.android.common.unionid.oneid.cache.StringListener;
import com.meituan.android.common.unionid.oneid.monitor.OneIdMonitor;
import com.meituan.android.common.unionid.oneid.callback.EventReporter;
import com.meituan.android.common.unionid.oneid.callback.ResultCallback;
import com.meituan.android.common.unionid.oneid.info.DeviceInfo;
import com.meituan.android.common.unionid.oneid.device.AppUtil;
import com.meituan.android.common.unionid.oneid.network.NetworkRequestHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class OneIdManager {
    private static final String TAG = "OneIdHandler";
    private static OneIdManager instance;

    private Context context;
    private volatile boolean started = false;

    protected AtomicBoolean sending;
    protected AtomicBoolean uploading;
    private List<StringListener> listeners;
    private List<StringCallback> callbacks;

    private Handler handler;
    private NetworkRequestHandler client;

    private OneIdManager(Context context) {
        this.context = context.getApplicationContext();
        sending = new AtomicBoolean(false);
        handler = new Handler(Looper.getMainLooper());
        listeners = new CopyOnWriteArrayList<>();
        callbacks = new CopyOnWriteArrayList<>();
        uploading = new AtomicBoolean(false);
        // Reporter configuration is read once, when the single instance is built.
        EventReporter.configure(AppUtil.readConfig(context));
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized OneIdManager getInstance(Context context) {
        if (instance == null) {
            instance = new OneIdManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void start() {
        // Repeated calls do nothing, so the client and scheduler are set up once.
        if (!started) {
            started = true;
            client = new NetworkRequestHandler();
            OneIdScheduler.init(context, handler);
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void addCallback(StringCallback callback) {
        // No duplicate check, so the same callback can be registered twice; removeCallback then
        // takes out one occurrence per call.
        callbacks.add(callback);
    }

    public synchronized void removeCallback(StringCallback callback) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }


    public synchronized void addListener(StringListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(StringListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public synchronized void requestUpdate(StringListener listener) {
        // A null listener is allowed and just skips registration.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }

        // The whole listener list is passed, so every registered listener is handed to this
        // update, not only the one given here; device info is rebuilt on each call.
        OneIdScheduler.requestUpdate(DeviceInfo.create(context), client, listeners);
    }

    public synchronized String sendRequest(String os, String appId, String appVersion, String uuId) {
        // Parameter order is os, appId, appVersion, uuId; the extra variant appends a fifth
        // element.
        String[] params = new String[] {os, appId, appVersion, uuId};
        // The manager lock is held until the scheduler returns, so other synchronized methods wait
        // for this request.
        return OneIdScheduler.sendRequest(context, client, callbacks, params);
    }

    public synchronized String sendRequestWithExtra(String os, String appId, String appVersion, String uuId, String extra) {
        String[] params = new String[] {os, appId, appVersion, uuId, extra};
        return OneIdScheduler.sendRequest(context, client, callbacks, params);
    }

    public static void dispatchEvent(Context context, int eventId) {
        OneIdMonitor.getInstance().init(context, eventId);
    }

    public static void addResultCallback(ResultCallback callback) {
        EventReporter.setResultCallback(callback);
    }
}
