/*
 * Keeps two listener lists and fans lifecycle steps out to them. Lifecycle listeners get start,
 * resume, pause, stop and destroy, while connection listeners get only start, stop and destroy,
 * always after the lifecycle listeners of the same step. Registration is synchronized and ignores
 * duplicates. Each dispatch loops over a copy of the list taken under the lock, so a listener may
 * register or unregister others during a callback, and such changes count from the next step.
 */
package com.dianping.imagemanager.utils.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes one activity's lifecycle on to the views shown in it.
 */
public class ConnectionMonitor {
    private final List<LifecycleListener> lifecycleListeners = new ArrayList<LifecycleListener>();
    private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();

    public synchronized void register(LifecycleListener listener) {
        if (!lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    public synchronized void unregister(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    public synchronized void addListener(ConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Package-private, so the steps are driven from within this package, as the activity callbacks
     * do.
     */
    void onStart() {
        for (LifecycleListener l : lifecycle()) {
            l.onStart();
        }
        for (ConnectionListener l : connections()) {
            l.onStart();
        }
    }

    void onResume() {
        for (LifecycleListener l : lifecycle()) {
            l.onResume();
        }
    }

    void onPause() {
        for (LifecycleListener l : lifecycle()) {
            l.onPause();
        }
    }

    void onStop() {
        for (LifecycleListener l : lifecycle()) {
            l.onStop();
        }
        for (ConnectionListener l : connections()) {
            l.onStop();
        }
    }

    void onDestroy() {
        for (LifecycleListener l : lifecycle()) {
            l.onDestroy();
        }
        for (ConnectionListener l : connections()) {
            l.onDestroy();
        }
    }

    /**
     * The copy is taken under the monitor's lock, and the loops then run unlocked, so a callback
     * that blocks never holds the lock.
     */
    private synchronized List<LifecycleListener> lifecycle() {
        return new ArrayList<LifecycleListener>(lifecycleListeners);
    }

    private synchronized List<ConnectionListener> connections() {
        return new ArrayList<ConnectionListener>(connectionListeners);
    }
}
