package com.dianping.sharkpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dianping.nvnetwork.debug.NVDebugEventCode;
import com.dianping.nvnetwork.e.j;
import com.dianping.nvnetwork.f.i;
import com.dianping.nvnetwork.h;

import java.net.SocketAddress;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.c_2;

public class PushConnector implements h.a_2 {
    /**
     * Put in arg1 of bus messages posted here; on receipt only MSG_CONNECT and what 150 require
     * it, the other cases match on what alone.
     */
    public static final int MAGIC_ARG = 13579;
    public final static int MSG_CONNECT = 20000;
    public final static int MSG_DISCONNECT = 30000;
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
    private AtomicReference<PushTunnel> currentTunnel = new AtomicReference<PushTunnel>();
    private AtomicReference<SingleConnector> racingConnect = new AtomicReference<SingleConnector>();
    private AtomicReference<Runnable> pendingClose = new AtomicReference<Runnable>();
    private Handler handler = new Handler(com.dianping.nvnetwork.f.c.c());
    /**
     * Updated only from events of the current tunnel in onTunnelMessage.
     */
    private int status = MSG_TUNNEL_DISCONNECTED;
    private Context appContext;
    private com.dianping.nvnetwork.tunnel.b tunnelConfig;

    public PushConnector(Context context) {
        appContext = context.getApplicationContext();
        tunnelConfig = com.dianping.nvnetwork.tunnel.b.a(appContext);
        h.af().b(this);

        i.a().a(Message.class).a(rx.g.c.e()).b(new rx.c.c<Message>() {
            @Override
            public void call(Message msg) {
                if (msg.arg1 == MAGIC_ARG && msg.what == MSG_CONNECT) {
                    connectIfNeeded();
                } else if (msg.arg1 == MAGIC_ARG && msg.what == 150) {
                    PushTunnel tunnel = currentTunnel.get();
                    if (tunnel != null) {
                        tunnel.a(msg);
                    }
                } else if (msg.what == MSG_DISCONNECT) {
                    com.dianping.nvnetwork.f.f.d(">>>> notify disconnect.");
                    // Closes the current tunnel before reconnecting; connectIfNeeded starts
                    // nothing while currentTunnel is still set.
                    PushTunnel tunnel = currentTunnel.get();
                    if (tunnel != null) {
                        tunnel.a();
                    }
                    connectIfNeeded();
                } else if (msg.what == MSG_STATUS_CHANGE) {
                    PushTunnel tunnel = currentTunnel.get();
                    if (tunnel != null) {
                        com.dianping.nvnetwork.debug.a_2.a(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, tunnel.o());
                    } else
                        com.dianping.nvnetwork.debug.a_2.a(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, null);
                } else if (msg.what == MSG_SOFT_CLOSE) {
                    PushTunnel tunnel = currentTunnel.get();
                    if (tunnel != null) {
                        tunnel.a();
                    }
                } else if (msg.what == MSG_RECONNECT) {
                    connectIfNeeded();
                }
            }
        }, new rx.c.c<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        i.a().a(j.class).r().a(rx.g.c.d()).g(new rx.c.c<j>() {
            @Override
            public void call(j event) {
                // The cast assumes event.d holds a LinkedList of hosts.
                if (event.c == 1) {
                    final LinkedList<com.dianping.nvnetwork.e.i.b> list = (LinkedList<com.dianping.nvnetwork.e.i.b>) event.d;
                    c_2.c().e(3L, TimeUnit.SECONDS, rx.g.c.e()).g(new rx.c.c<Object>() {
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
     * Switches to the first host when its priority b is above the current tunnel's priority minus
     * h.af().aa(). Example: current 10, margin 3, first 8 gives 8 > 7, so it connects to the first
     * host.
     */
    private void checkRacing(LinkedList<com.dianping.nvnetwork.e.i.b> hosts) {
        PushTunnel tunnel = currentTunnel.get();
        if (!hosts.isEmpty() && tunnel != null) {
            int currentTunnelPriority;
            com.dianping.nvnetwork.e.i.b first = hosts.get(0);
            SocketAddress current = tunnel.n();
            LinkedList<SocketAddress> list = new LinkedList<SocketAddress>();
            for (com.dianping.nvnetwork.e.i.b host : hosts) {
                list.add(host.a);
            }
            // Matched by address; a current address absent from the list falls back to tunnel.i().
            int index = list.indexOf(current);
            if (index != -1) {
                currentTunnelPriority = hosts.get(index).b;
            } else {
                currentTunnelPriority = tunnel.i();//当前连接的点不在优先列表里面
            }
            if (first.b > currentTunnelPriority - h.af().aa()) {
                connect(first.a);
            }
        }
    }

    /**
     * Builds a tunnel for one address with the same 5000 value SingleConnector.b() returns; the
     * failure callback does nothing, so currentTunnel stays as it was.
     */
    public void connect(SocketAddress address) {
        if (address != null) {
            PushTunnel tunnel = new PushTunnel(this, address);
            tunnel.a(5 * 1000, new com.dianping.nvnetwork.e.a_2.a_3<PushTunnel>() {
                @Override
                public void a(PushTunnel connection, int event) {
                    // Swap before closing: onTunnelClosed clears currentTunnel only while it still
                    // holds the closing tunnel, so closing the previous one cannot clear the new
                    // one.
                    PushTunnel previous = currentTunnel.getAndSet(connection);
                    if (previous != null) {
                        previous.a();
                    }
                    connection.h();
                    com.dianping.nvnetwork.debug.a_2.a(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, connection.o());
                }

                @Override
                public void a(PushTunnel connection, int event, Object error) {
                }
            });
        }
    }

    /**
     * Starts a connect only when no tunnel is current, no connect is in flight and canConnect()
     * holds; each earlier check returns without connecting.
     */
    public void connectIfNeeded() {
        if (h.af().C()) {
            return;
        }
        if (com.dianping.nvnetwork.g.n() == 10000) {
            return;
        }
        if (com.dianping.nvnetwork.g.n() == 10002 && h.af().F()) {
            return;
        }
        if (!h.af().R()) {
            return;//没有开启shark push
        }
        if (currentTunnel.get() == null && racingConnect.get() == null && canConnect()) {
            com.dianping.nvnetwork.tunnel.b.a_2 tunnelConfig = this.tunnelConfig.b();
            final SingleConnector connector;
            // Config value 3 picks RacingConnector, which queues tunnels to every configured
            // address.
            if (tunnelConfig.b == 3) {
                connector = new RacingConnector(tunnelConfig);
            } else {
                connector = new SingleConnector(this.tunnelConfig.b());
            }
            // Only one caller wins; a connector built by a losing caller is dropped without
            // starting.
            if (racingConnect.compareAndSet(null, connector)) {
                connector.a(new com.dianping.nvnetwork.e.b.a_2<PushTunnel>() {
                    @Override
                    public void a(PushTunnel connection, int event) {
                        PushTunnel previous = currentTunnel.getAndSet(connection);
                        if (previous != null) {
                            previous.a();
                        }
                        connection.h();
                        com.dianping.nvnetwork.debug.a_2.a(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, connection.o());
                    }

                    @Override
                    public void a(int event) {
                        com.dianping.nvnetwork.f.f.b("shark push racing connect complete.");
                        // Clearing lets a later connectIfNeeded start a new attempt; failure
                        // clears it the same way.
                        racingConnect.set(null);
                    }

                    @Override
                    public void a(Object error) {
                        com.dianping.nvnetwork.f.f.b("shark push racing connect failed:" + error);
                        racingConnect.set(null);
                    }
                });
            }
        }
    }

    /**
     * At most one soft close is pending, and only while a tunnel is current; it fires after
     * getSoftCloseDelay().
     */
    private void scheduleSoftClose() {
        if (pendingClose.get() == null && currentTunnel.get() != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // A runnable that was cancelled or replaced no longer matches pendingClose, so
                    // it closes nothing even if the handler still runs it.
                    if (pendingClose.compareAndSet(this, null)) {
                        com.dianping.nvnetwork.f.f.d("start soft close sharkpush connection.");
                        PushTunnel tunnel = currentTunnel.get();
                        if (tunnel != null) {
                            tunnel.a();
                        }
                    }
                }
            };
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
        return com.dianping.nvnetwork.f.g.a(appContext);
    }

    void onTunnelClosed(PushTunnel tunnel) {
        if (currentTunnel.compareAndSet(tunnel, null)) {
            com.dianping.nvnetwork.debug.a_2.a(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, null);
        }
    }

    /**
     * true schedules a soft close; false cancels any pending close and tries to connect.
     */
    @Override
    public void a(boolean isReady) {
        if (isReady) {
            scheduleSoftClose();
        } else {
            Runnable runnable = pendingClose.get();
            if (runnable != null) {
                // If run() already claimed the runnable, this fails and nothing is cancelled.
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

    public void onTunnelMessage(PushTunnel who, Message message) {
        // Messages from tunnels that are no longer current are dropped, so a closing tunnel cannot
        // change status.
        if (who == currentTunnel.get()) {
            Message msg = new Message();
            msg.arg1 = MAGIC_ARG;
            if (message.what == EVENT_CONNECTED) {
                msg.what = MSG_TUNNEL_CONNECTED;
                status = MSG_TUNNEL_CONNECTED;
                com.dianping.nvnetwork.f.f.e("sharkpush", "tunnel->tunnel connected.");
            } else if (message.what == EVENT_DISCONNECTED) {
                msg.what = MSG_TUNNEL_DISCONNECTED;
                status = MSG_TUNNEL_DISCONNECTED;
                com.dianping.nvnetwork.f.f.e("sharkpush", "tunnel->tunnel disconnected.");
            } else if (message.what == EVENT_DATA) {
                // Data is forwarded as what 151 with the payload in obj; status is left unchanged.
                msg.what = 151;
                msg.obj = message.obj;
            }
            i.a().a(msg);
        }
    }

    public int getSoftCloseDelay() {
        return h.af().s();
    }

    private class SingleConnector extends com.dianping.nvnetwork.e.b {

        @Override
        protected com.dianping.nvnetwork.e.a_2 a(SocketAddress address) {
            return createTunnel(address);
        }

        public SingleConnector(com.dianping.nvnetwork.tunnel.b.a_2 config) {
            super(config);
        }

        protected PushTunnel createTunnel(SocketAddress address) {
            return new PushTunnel(PushConnector.this, address);
        }

        @Override
        protected int b() {
            return 5000;
        }
    }

    private class RacingConnector extends SingleConnector {
        /**
         * Filled once with one tunnel per configured address; each is polled at most once.
         */
        private final LinkedBlockingQueue<PushTunnel> pendingTunnels = new LinkedBlockingQueue<PushTunnel>();

        public RacingConnector(com.dianping.nvnetwork.tunnel.b.a_2 config) {
            super(config);
            for (SocketAddress address : config.a) {
                pendingTunnels.add(createTunnel(address));
            }
        }

        @Override
        public synchronized void a(com.dianping.nvnetwork.e.b.a_2<PushTunnel> callback) {
            if (a()) {
                return;
            }
            // Starts the launcher thread only while c() is 0; a(true) below runs either way.
            if (c().get() == 0) {
                this.b_3 = callback;
                d = System.currentTimeMillis();
                //connect each.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Repeats rounds one second apart until e() equals c_3 or every queued
                        // tunnel has been started; each round starts tunnels while d() <= c_3.
                        while (e() != c_3 && !pendingTunnels.isEmpty()) {
                            while (d() <= c_3) {
                                PushTunnel tunnel = pendingTunnels.poll();
                                if (tunnel == null) break;
                                com.dianping.nvnetwork.f.f.b("start connect to : " + tunnel.n());
                                // Counted before the tunnel is started.
                                c().incrementAndGet();
                                tunnel.a(b(), RacingConnector.this);
                                a(tunnel);
                            }
                            try {
                                Thread.sleep(1 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
            a(true);
        }

        @Override
        public synchronized void a(PushTunnel user, int event) {
            super.a(user, event);
            if (e() == c_3) {//complete if any succ.
                // Emptying the queue ends the launcher thread's outer loop at its next check.
                pendingTunnels.clear();
            }
        }
    }
}
