package com.meituan.android.common.locate.gears;

import android.location.Location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of locations. It runs while it has listeners: the first listener starts it, the last
 * one to leave stops it, and every result is dispatched to all of them.
 */
public abstract class BaseLocator {

    public interface Listener {
        void onLocationGot(Location location);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    // Not the locator's own monitor: its subclasses lock themselves from their worker threads.
    private final Object listenersLock = new Object();

    protected abstract int start();

    protected abstract void stop();

    public final void addListener(Listener listener) {
        synchronized (listenersLock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                if (listeners.size() == 1) {
                    start();
                }
            }
        }
    }

    public final void removeListener(Listener listener) {
        synchronized (listenersLock) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stop();
            }
        }
    }

    protected void dispatchLocation(Location location) {
        for (Listener listener : listeners) {
            listener.onLocationGot(location);
        }
    }

    /**
     * Whether failed requests may be retried without limit: only while someone listens.
     */
    protected boolean allowsRetry() {
        return !listeners.isEmpty();
    }
}
