/*
 * Keeps at most one current push tunnel, opening it through a single or a racing connector and
 * closing it after a delay when the background listener reports true. RxBus messages drive
 * connecting, closing and status reporting, and ranking events start a delayed check that may move
 * to a higher-priority host. currentTunnel, racingConnect and pendingClose are the shared atomic
 * state: a new tunnel replaces the current one and closes it, one connector runs at a time, and
 * one soft close is pending at most. Tunnels report back through onTunnelClosed and
 * onTunnelMessage.
 */
package com.dianping.sharkpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dianping.nvnetwork.NetworkConfig;
import com.dianping.nvnetwork.NetworkEnv;
import com.dianping.nvnetwork.connection.RankEvent;
import com.dianping.nvnetwork.connection.RankedAddress;
import com.dianping.nvnetwork.connection.SocketConnection;
import com.dianping.nvnetwork.connection.TunnelConnector;
import com.dianping.nvnetwork.debug.DebugEvents;
import com.dianping.nvnetwork.debug.NVDebugEventCode;
import com.dianping.nvnetwork.tunnel.TunnelAddressManager;
import com.dianping.nvnetwork.util.BackgroundThread;
import com.dianping.nvnetwork.util.NetLog;
import com.dianping.nvnetwork.util.NetworkUtils;
import com.dianping.nvnetwork.util.RxBus;

import java.net.SocketAddress;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PushConnector implements NetworkConfig.BackgroundListener {
    /**
     * Put into arg1 of bus messages; the handler requires it for MSG_CONNECT and for what 150 but
     * not for the other cases, and onTunnelMessage always sets it.
     */
    public static final int MAGIC_ARG = 13579;
    public final static int MSG_CONNECT = 20000;
    public final static int MSG_DISCONNECT = 30000;
    /**
     * MSG_TUNNEL_CONNECTED and MSG_TUNNEL_DISCONNECTED are both the values kept in status and the
     * what of the messages posted by onTunnelMessage.
     */
    public final static int MSG_TUNNEL_CONNECTED = 10000;
    public final static int MSG_TUNNEL_DISCONNECTED = -10000;
    public static final int EVENT_CONNECTED = 1;
    public final static int EVENT_DISCONNECTED = 2;
    public final static int EVENT_DATA = 4;
    /**
     * push connector状态改变
     */
    private static final int MSG_STATUS_CHANGE = 10000 + 4;
    private static final int MSG_SOFT_CLOSE = 10000 + 5;
    private static final int MSG_RECONNECT = 10000 + 6;
    /**
     * The tunnel that receives data; each successful connect replaces it with getAndSet, and only
     * onTunnelClosed for that same tunnel clears it.
     */
    private AtomicReference<PushTunnel> currentTunnel = new AtomicReference<PushTunnel>();
    /**
     * The connector now running, if any; while it is set, connectIfNeeded starts no other until
     * onComplete or onFailed clears it.
     */
    private AtomicReference<SingleConnector> racingConnect = new AtomicReference<SingleConnector>();
    /**
     * The one delayed soft-close runnable waiting on handler; whoever takes it out of here by
     * compareAndSet owns it, either to run it or to cancel it.
     */
    private AtomicReference<Runnable> pendingClose = new AtomicReference<Runnable>();
    private Handler handler = new Handler(BackgroundThread.getLooper());
    /**
     * Starts disconnected and is changed only by onTunnelMessage, for the current tunnel's connect
     * and disconnect events.
     */
    private int status = MSG_TUNNEL_DISCONNECTED;
    private Context appContext;
    private TunnelAddressManager tunnelConfig;

    public PushConnector(Context context) {
        appContext = context.getApplicationContext();
        tunnelConfig = TunnelAddressManager.getInstance(appContext);
        NetworkConfig.getInstance().addBackgroundListener(this);

        // Bus messages are handled on the io scheduler, so these branches can run alongside tunnel
        // callbacks and depend on the atomic fields, not on locks.
        RxBus.getInstance().toObservable(Message.class).observeOn(Schedulers.io()).subscribe(new Action1<Message>() {
            @Override
            public void call(Message msg) {
                if (msg.arg1 == MAGIC_ARG && msg.what == MSG_CONNECT) {
                    connectIfNeeded();
                } else if (msg.arg1 == MAGIC_ARG && msg.what == 150) {
                    PushTunnel tunnel = currentTunnel.get();
                    if (tunnel != null) {
                        tunnel.handleMessage(msg);
                    }
                } else if (msg.what == MSG_DISCONNECT) {
                    NetLog.debug(">>>> notify disconnect.");
                    PushTunnel tunnel = currentTunnel.get();
                    if (tunnel != null) {
                        tunnel.close();
                    }
                    connectIfNeeded();
                } else if (msg.what == MSG_STATUS_CHANGE) {
                    PushTunnel tunnel = currentTunnel.get();
                    if (tunnel != null) {
                        DebugEvents.post(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, tunnel.getStatusInfo());
                    } else
                        DebugEvents.post(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, null);
                } else if (msg.what == MSG_SOFT_CLOSE) {
                    PushTunnel tunnel = currentTunnel.get();
                    if (tunnel != null) {
                        tunnel.close();
                    }
                } else if (msg.what == MSG_RECONNECT) {
                    connectIfNeeded();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        // Ranking events are buffered under backpressure and read on the computation scheduler;
        // only type 1 events lead to any work.
        RxBus.getInstance().toObservable(RankEvent.class).onBackpressureBuffer().observeOn(Schedulers.computation()).subscribe(new Action1<RankEvent>() {
            @Override
            public void call(RankEvent event) {
                // The cast assumes event.data holds a LinkedList of hosts.
                if (event.type == 1) {
                    final LinkedList<RankedAddress> list = (LinkedList<RankedAddress>) event.data;
                    // checkRacing runs three seconds later on the io scheduler, against whatever
                    // tunnel is current at that moment rather than the one current when the event
                    // arrived.
                    Observable.timer(3L, TimeUnit.SECONDS, Schedulers.io()).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            checkRacing(list);
                        }
                    });
                }
            }
        });
    }

    /**
     * Switches to the first host when its priority minus NetworkConfig's racing threshold is above
     * the current tunnel's priority. Example: current 10, margin 3, first 14 gives 11 > 10, so it
     * connects to the first host.
     */
    private void checkRacing(LinkedList<RankedAddress> hosts) {
        PushTunnel tunnel = currentTunnel.get();
        if (!hosts.isEmpty() && tunnel != null) {
            int currentTunnelPriority;
            RankedAddress first = hosts.get(0);
            SocketAddress current = tunnel.getAddress();
            // The addresses are copied into a list of their own so indexOf can match the tunnel's
            // address by SocketAddress.equals; the index then reads the priority from hosts, which
            // has the same order.
            LinkedList<SocketAddress> list = new LinkedList<SocketAddress>();
            for (RankedAddress host : hosts) {
                list.add(host.address);
            }
            // Matched by address; a current address absent from the list falls back to
            // tunnel.getPriority().
            int index = list.indexOf(current);
            if (index != -1) {
                currentTunnelPriority = hosts.get(index).priority;
            } else {
                currentTunnelPriority = tunnel.getPriority();//当前连接的点不在优先列表里面
            }
            if (first.priority - NetworkConfig.getInstance().getRacingThreshold() > currentTunnelPriority) {
                connect(first.address);
            }
        }
    }

    /**
     * Builds a tunnel for one address with the same 5000 value SingleConnector.getConnectTimeout()
     * returns; the failure callback does nothing, so currentTunnel stays as it was.
     */
    public void connect(SocketAddress address) {
        // This path ignores racingConnect, the background state and the push settings; a null
        // address does nothing.
        if (address != null) {
            PushTunnel tunnel = new PushTunnel(this, address);
            tunnel.connect(5 * 1000, new SocketConnection.Callback<PushTunnel>() {
                @Override
                public void onConnected(PushTunnel connection, int event) {
                    // Swapping before closing matters: once previous is no longer current, closing
                    // it cannot clear the new tunnel, because onTunnelClosed clears only the
                    // tunnel it is given.
                    PushTunnel previous = currentTunnel.getAndSet(connection);
                    if (previous != null) {
                        previous.close();
                    }
                    connection.startReceiving();
                    DebugEvents.post(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, connection.getStatusInfo());
                }

                @Override
                public void onConnectFailed(PushTunnel connection, int event, Object error) {
                }
            });
        }
    }

    /**
     * Returns early in the background, on network type 10000, on type 10002 when NetworkConfig
     * blocks it, or when push is disabled.
     */
    public void connectIfNeeded() {
        if (NetworkConfig.getInstance().isBackground()) {
            return;
        }
        if (NetworkEnv.getNetworkType() == 10000) {
            return;
        }
        if (NetworkEnv.getNetworkType() == 10002 && NetworkConfig.getInstance().isSpecialNetworkBlocked()) {
            return;
        }
        if (!NetworkConfig.getInstance().isPushEnabled()) {
            return;//没有开启shark push
        }
        // A connector starts only when no tunnel is current, none is running and the device
        // reports a connection.
        if (currentTunnel.get() == null && racingConnect.get() == null && canConnect()) {
            TunnelAddressManager.AddressSource tunnelConfig = this.tunnelConfig.getAddressSource();
            final SingleConnector connector;
            // Connect mode 3 builds tunnels for all configured addresses at once; every other mode
            // uses SingleConnector with a freshly fetched address source.
            if (tunnelConfig.connectMode == 3) {
                connector = new RacingConnector(tunnelConfig);
            } else {
                connector = new SingleConnector(this.tunnelConfig.getAddressSource());
            }
            // Two threads can both pass the check above; only the one that installs its connector
            // starts it, and the other connector is never started.
            if (racingConnect.compareAndSet(null, connector)) {
                connector.start(new TunnelConnector.Callback<PushTunnel>() {
                    @Override
                    public void onConnected(PushTunnel connection, int event) {
                        PushTunnel previous = currentTunnel.getAndSet(connection);
                        if (previous != null) {
                            previous.close();
                        }
                        connection.startReceiving();
                        DebugEvents.post(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, connection.getStatusInfo());
                    }

                    @Override
                    public void onComplete(int event) {
                        NetLog.info("shark push racing connect complete.");
                        // Clearing racingConnect is what lets a later connectIfNeeded start
                        // another connector.
                        racingConnect.set(null);
                    }

                    @Override
                    public void onFailed(Object error) {
                        NetLog.info("shark push racing connect failed:" + error);
                        racingConnect.set(null);
                    }
                });
            }
        }
    }

    /**
     * Arms one delayed close of the current tunnel, with the delay taken from NetworkConfig; it
     * does nothing if a close is already pending or no tunnel exists.
     */
    private void scheduleSoftClose() {
        if (pendingClose.get() == null && currentTunnel.get() != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Runs only while it is still the pending runnable; if onBackgroundChanged
                    // took it out first, a late run does nothing even when the handler had already
                    // dequeued it.
                    if (pendingClose.compareAndSet(this, null)) {
                        NetLog.debug("start soft close sharkpush connection.");
                        PushTunnel tunnel = currentTunnel.get();
                        if (tunnel != null) {
                            tunnel.close();
                        }
                    }
                }
            };
            // If another thread armed a runnable between the check and here, this one is dropped
            // without being posted.
            if (pendingClose.compareAndSet(null, runnable)) {
                postDelayed(runnable, getSoftCloseDelay());
            }
        }
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public void cancelDelayed(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    private boolean canConnect() {
        return NetworkUtils.isConnected(appContext);
    }

    /**
     * A tunnel that was already replaced leaves both currentTunnel and the debug status untouched.
     */
    void onTunnelClosed(PushTunnel tunnel) {
        if (currentTunnel.compareAndSet(tunnel, null)) {
            DebugEvents.post(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, null);
        }
    }

    @Override
    public void onBackgroundChanged(boolean isReady) {
        if (isReady) {
            scheduleSoftClose();
        } else {
            Runnable runnable = pendingClose.get();
            if (runnable != null) {
                // This compareAndSet races the runnable's own, so the close either runs once or
                // not at all.
                if (pendingClose.compareAndSet(runnable, null)) {
                    cancelDelayed(runnable);
                }
            }
            connectIfNeeded();
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Events from any tunnel other than the current one are dropped.
     */
    public void onTunnelMessage(PushTunnel who, Message message) {
        if (who == currentTunnel.get()) {
            Message msg = new Message();
            msg.arg1 = MAGIC_ARG;
            if (message.what == EVENT_CONNECTED) {
                msg.what = MSG_TUNNEL_CONNECTED;
                status = MSG_TUNNEL_CONNECTED;
                NetLog.log("sharkpush", "tunnel->tunnel connected.");
            } else if (message.what == EVENT_DISCONNECTED) {
                msg.what = MSG_TUNNEL_DISCONNECTED;
                status = MSG_TUNNEL_DISCONNECTED;
                NetLog.log("sharkpush", "tunnel->tunnel disconnected.");
            } else if (message.what == EVENT_DATA) {
                msg.what = 151;
                msg.obj = message.obj;
            }
            RxBus.getInstance().post(msg);
        }
    }

    public int getSoftCloseDelay() {
        return NetworkConfig.getInstance().getSoftCloseDelay();
    }

    /**
     * Builds one PushTunnel per address for the base TunnelConnector, with a 5000 ms connect
     * timeout.
     */
    private class SingleConnector extends TunnelConnector<PushTunnel> {

        @Override
        protected SocketConnection createConnection(SocketAddress address) {
            return createTunnel(address);
        }

        public SingleConnector(TunnelAddressManager.AddressSource config) {
            super(config);
        }

        /**
         * Kept apart from createConnection so RacingConnector can build all its tunnels in its
         * constructor.
         */
        protected PushTunnel createTunnel(SocketAddress address) {
            return new PushTunnel(PushConnector.this, address);
        }

        @Override
        protected int getConnectTimeout() {
            return 5000;
        }
    }

    /**
     * Creates one tunnel per configured address up front, in address order, then starts them from
     * a thread of its own in rounds until the wanted number have connected or the queue is empty.
     */
    private class RacingConnector extends SingleConnector {
        private final LinkedBlockingQueue<PushTunnel> pendingTunnels = new LinkedBlockingQueue<PushTunnel>();

        public RacingConnector(TunnelAddressManager.AddressSource config) {
            super(config);
            for (SocketAddress address : config.addresses) {
                pendingTunnels.add(createTunnel(address));
            }
        }

        @Override
        public synchronized void start(TunnelConnector.Callback<PushTunnel> callback) {
            // A second start is ignored; start and onConnected share the object's lock.
            if (isStarted()) {
                return;
            }
            // Starts the launcher thread only while no connection was started; setStarted(true)
            // below runs either way.
            if (getStartedCount().get() == 0) {
                // This override never calls super.start, so it sets the inherited callback and
                // startTime itself.
                this.callback = callback;
                startTime = System.currentTimeMillis();
                //connect each.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Repeats rounds one second apart until the wanted connection stands or
                        // every queued tunnel has been started; each round starts tunnels while at
                        // most that many are connecting.
                        while (getConnectedCount() != wanted && !pendingTunnels.isEmpty()) {
                            while (getConnectingCount() <= wanted) {
                                PushTunnel tunnel = pendingTunnels.poll();
                                if (tunnel == null) break;
                                NetLog.info("start connect to : " + tunnel.getAddress());
                                getStartedCount().incrementAndGet();
                                // Each tunnel reports to this connector, whose onConnected empties
                                // the queue once enough tunnels have connected.
                                tunnel.connect(getConnectTimeout(), RacingConnector.this);
                                addConnection(tunnel);
                            }
                            try {
                                // Rounds are one second apart; an interrupt is only printed and
                                // the loop goes on.
                                Thread.sleep(1 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
            setStarted(true);
        }

        @Override
        public synchronized void onConnected(PushTunnel user, int event) {
            super.onConnected(user, event);
            // Emptying the queue makes the launcher thread's loop condition fail, so no further
            // addresses are started.
            if (getConnectedCount() == wanted) {//complete if any succ.
                pendingTunnels.clear();
            }
        }
    }
}
