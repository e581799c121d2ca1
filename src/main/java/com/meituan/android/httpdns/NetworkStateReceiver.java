/*
 * register places a connectivity receiver on the application context. Each broadcast reads the
 * state with NetworkMonitor and hands it to every listener added with addListener.
 */
package com.meituan.android.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners the new network state on each connectivity change.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Copy-on-write, so listeners can be added while a broadcast is iterating over them.
     */
    private static final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    private static Context registeredContext;

    static void addListener(NetworkStateListener listener) {
        listeners.add(listener);
    }

    static synchronized void register(Context context) {
        // One receiver per application context.
        Context appContext = context.getApplicationContext();
        // A second call with the same application context does nothing; a different one registers
        // another receiver without removing the first.
        if (registeredContext != appContext) {
            registeredContext = appContext;
            appContext.registerReceiver(new NetworkStateReceiver(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitor.NetState state = NetworkMonitor.getNetState(context);
        for (NetworkStateListener listener : listeners) {
            listener.onNetworkChanged(state);
        }
    }
}
