// Stand-in for NVNetwork's tunnel connector: connects to the configured addresses until the wanted connection stands.
package com.dianping.nvnetwork.connection;

import com.dianping.nvnetwork.tunnel.TunnelAddressManager;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tries the addresses one after another on its own thread. The first connection made is handed
 * to the callback and completes the connect, later ones are closed; when every address has
 * failed, the callback hears the last error. A subclass may start connections itself: it counts
 * them in getStartedCount() and keeps them with addConnection.
 */
public abstract class TunnelConnector<T extends SocketConnection> implements SocketConnection.Callback<T> {

    public interface Callback<T> {
        void onConnected(T connection, int event);

        void onComplete(int event);

        void onFailed(Object error);
    }

    /**
     * Connections wanted: the connect is done once this many stand.
     */
    protected final int wanted = 1;
    protected Callback<T> callback;
    protected long startTime;
    private final List<SocketAddress> addresses;
    private final List<T> connections = new CopyOnWriteArrayList<T>();
    private final AtomicInteger started = new AtomicInteger();
    private final AtomicInteger connected = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();
    private volatile boolean running;

    public TunnelConnector(TunnelAddressManager.AddressSource source) {
        addresses = new ArrayList<SocketAddress>(source.addresses);
    }

    protected abstract SocketConnection createConnection(SocketAddress address);

    protected abstract int getConnectTimeout();

    @SuppressWarnings("unchecked")
    public synchronized void start(Callback<T> callback) {
        if (isStarted()) {
            return;
        }
        this.callback = callback;
        startTime = System.currentTimeMillis();
        if (addresses.isEmpty()) {
            callback.onFailed("no tunnel address");
            return;
        }
        new Thread("tunnel_connector") {
            @Override
            public void run() {
                for (SocketAddress address : addresses) {
                    if (getConnectedCount() >= wanted) {
                        return;
                    }
                    T connection = (T) createConnection(address);
                    started.incrementAndGet();
                    addConnection(connection);
                    connection.connect(getConnectTimeout(), TunnelConnector.this);
                    synchronized (TunnelConnector.this) {
                        while (getConnectingCount() > 0) {
                            try {
                                TunnelConnector.this.wait();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            }
        }.start();
        setStarted(true);
    }

    @Override
    public synchronized void onConnected(T connection, int event) {
        if (connected.incrementAndGet() == wanted) {
            callback.onConnected(connection, event);
            callback.onComplete(event);
        } else {
            connection.close();
        }
        notifyAll();
    }

    @Override
    public synchronized void onConnectFailed(T connection, int event, Object error) {
        if (failed.incrementAndGet() == addresses.size()) {
            callback.onFailed(error);
        }
        notifyAll();
    }

    public boolean isStarted() {
        return running;
    }

    public void setStarted(boolean started) {
        running = started;
    }

    public AtomicInteger getStartedCount() {
        return started;
    }

    public int getConnectedCount() {
        return connected.get();
    }

    /**
     * Started connections that have neither connected nor failed yet.
     */
    public int getConnectingCount() {
        return started.get() - connected.get() - failed.get();
    }

    public void addConnection(T connection) {
        connections.add(connection);
    }
}
