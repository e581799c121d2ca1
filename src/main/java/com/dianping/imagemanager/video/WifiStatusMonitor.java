/*
 * Watches connectivity broadcasts and tells registered listeners when Wi-Fi changes between
 * connected and disconnected. One lazily created instance registers its receiver with the app
 * context when a listener is added, and unregisters when the set becomes empty. Each broadcast
 * posts a message to a main-looper handler, which rereads Wi-Fi state and dispatches only when it
 * differs from the cached flag. Listeners are held weakly.
 */
package com.dianping.imagemanager.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dianping.imagemanager.env.VideoCacheManager;
import com.dianping.imagemanager.utils.DeviceUtils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class WifiStatusMonitor {
    private static final String TAG = "WifiStatusMonitor";
    final Set<WifiStatusListener> listeners;
    private Context context;
    private boolean registered = false;
    private AtomicBoolean initialized;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * Last known state, compared in dispatchConnectivity and refreshed by register on every
     * addListener.
     */
    boolean connected;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The broadcast's extras are not read; state is queried again on the main thread, and
            // this local hides the field.
            boolean connected = DeviceUtils.isWifiConnected(context);
            dispatchConnectivity(connected);
        }
    };

    public interface WifiStatusListener {
        void onConnectivityChanged(boolean status);
    }

    private WifiStatusMonitor() {
        listeners = Collections.newSetFromMap(new WeakHashMap<WifiStatusListener, Boolean>());
        initialized = new AtomicBoolean(false);
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        init();
    }

    public static WifiStatusMonitor getInstance() {
        return WifiMonitorHolder.instance;
    }

    public void init() {
        if (!initialized.get()) {
            context = VideoCacheManager.getInstance().appContext;
            receiver = new ConnectivityReceiver();
            initialized.set(true);
        }
    }

    public synchronized void addListener(WifiStatusListener listener) {
        if (listener != null) {
            listeners.add(listener);
            // Runs on every add, so the cached state is refreshed even when the receiver is
            // already registered.
            register();
        }
        Log.d(TAG, "addListener, current size=" + listeners.size());
    }

    public synchronized void removeListener(WifiStatusListener listener) {
        listeners.remove(listener);
        // This also runs for a null or absent listener, unregistering whenever the set is found
        // empty.
        if (listeners.size() == 0) {
            unregister();
        }

        Log.d(TAG, "removeListener, current size=" + listeners.size());

    }

    synchronized void dispatchConnectivity(boolean status) {
        // Example: cached true and a broadcast with Wi-Fi still up sends nothing; a later drop
        // sends false once to each listener.
        if (connected != status) {
            connected = status;
            for (WifiStatusListener l : DeviceUtils.copyOf(listeners)) {
                l.onConnectivityChanged(status);
            }
        }
    }

    void releaseIfUnused() {
        // The set can become empty without removeListener, because weakly held listeners may be
        // collected.
        if (listeners.size() == 0) {
            unregister();
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message's what value of 0 is ignored; the handler reads the state itself.
            handler.sendEmptyMessage(0);
        }
    }

    private void register() {
        connected = DeviceUtils.isWifiConnected(context);
        if (!registered) {
            context.registerReceiver(receiver, intentFilter);
            registered = true;
        }
    }

    private void unregister() {
        if (registered) {
            // The flag keeps unregisterReceiver from being called for a receiver that is not
            // registered, which throws IllegalArgumentException.
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * IODH
     */
    private static class WifiMonitorHolder {
        /**
         * Created during holder class initialization, which the JVM runs once, on the first
         * getInstance call.
         */
        final static WifiStatusMonitor instance = new WifiStatusMonitor();
    }
}
