/*
 * Keeps one shared tunnel connection and sends queued requests over it. Each request is registered
 * in pendingItems and posted as a RequestItem, which places it in the bounded sendQueue. A single
 * SendThread drains that queue and writes each request to currentTunnel; when there is no tunnel,
 * it starts a connection race across all candidate addresses. Connection state (currentTunnel,
 * connectingCount, encrypting and the encryption wait queue) is guarded by lock, and the send loop
 * waits on that lock until a connect thread notifies it. HTTPS requests made while encryption is
 * pending wait in encryptWaitQueue until onEncryptSuccess moves them on or EncryptTimeoutTask
 * fails them. Responses, tunnel breaks, timeouts and cancellations all end a request through
 * failRequest.
 */
package dianping.com.idleshark.tunnel;

import android.os.Message;
import android.text.TextUtils;

import com.dianping.nvnetwork.NetworkConfig;
import com.dianping.nvnetwork.tunnel.TunnelUtils;
import com.dianping.nvnetwork.util.UrlUtils;

import dianping.com.idleshark.encrypt.Encrypt.TunnelEncryptManager;
import dianping.com.idleshark.encrypt.codec.IdleLog;

import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses supply the scheduler (postDelayedTask/removeTask), the request item factory, the
 * address source and the completion callback, while this class owns the queues, the connection
 * race and the encryption wait.
 */
public abstract class IdleTunnel implements NetworkConfig.BackgroundListener {

    /**
     * Capacity of sendQueue; once it holds 20 items, add throws IllegalStateException, which
     * RequestItem.run and onEncryptSuccess turn into status -155.
     */
    static final int SEND_QUEUE_CAPACITY = 20;
    /**
     * The send loop checks size() <= 10 before adding, so the wait queue can hold up to 11 items
     * before further HTTPS items are rejected with -155.
     */
    static final int MAX_WAIT_QUEUE_SIZE = 10;
    public static final int SESSION_MAGIC = 13579;
    public static final int ERROR_BASE_NETWORK = 20000;
    public static final int ERROR_BASE_TIMEOUT = 30000;
    public static final int ERROR_BASE_CLIENT = 10000;
    public static final int ERROR_DEFAULT = -10000;
    public static final int ERROR_BASE_SERVER = -20000;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_RETRY = 3;
    public static final int RESULT_CLOSED = 4;
    /**
     * Static, so the count is shared by all instances; it is reset to 0 by any ack for a pending
     * id, by a new connection and after a tunnel is closed for ack timeouts, so only consecutive
     * timeouts accumulate.
     */
    private static int ackTimeoutCount = 0;
    /**
     * Keyed by request id. An item counts as live only while the map still holds that same object
     * under its id, and several methods compare with == before acting on an item.
     */
    final ConcurrentHashMap<String, RequestItem> pendingItems = new ConcurrentHashMap<String, RequestItem>();
    /**
     * Number of connect threads still running. addConnection starts a new race only when this is
     * zero and no tunnel exists.
     */
    private final AtomicInteger connectingCount = new AtomicInteger(0);
    /**
     * Guards tunnel switches, the encryption state and the wait queue; connect threads notify it
     * so the send loop can stop waiting.
     */
    private final Object lock = new Object();
    com.dianping.nvnetwork.tunnel.TunnelConfig tunnelConfig;
    long lastConnectTime;
    // 未发送任务的发送队列、加密等待队列
    protected final BlockingQueue<RequestItem> sendQueue = new LinkedBlockingQueue(SEND_QUEUE_CAPACITY);
    protected final List<RequestItem> encryptWaitQueue = Collections.synchronizedList(new LinkedList<RequestItem>());
    /**
     * The send loop waits for a connection only if more than 700 ms have passed since this time,
     * so a burst of requests without a tunnel does not block on every item.
     */
    private long lastSendCheckTime;
    private Thread sendThread;
    private long connectStartTime;
    /**
     * Set on connect and cleared by onEncryptSuccess, by the encryption timeout or by a tunnel
     * break; while it is set and the encryptor is not secure-ready, HTTPS items are parked.
     */
    private boolean encrypting;
    private boolean enabled = true;
    private Runnable softCloseTask;
    /**
     * Volatile because connectIfNeeded reads it without holding lock; addConnection checks it
     * again under lock.
     */
    private volatile TunnelConnection2 currentTunnel;
    private int lastErrorCode = ERROR_DEFAULT;
    private EncryptTimeoutTask encryptTimeoutTask;
    protected TunnelEncryptManager encryptor;

    /**
     * Registering as a background listener is what makes onBackgroundChanged fire for soft close
     * and reconnect.
     */
    public IdleTunnel() {
        NetworkConfig.getInstance().addBackgroundListener(this);
        encryptor = TunnelEncryptManager.getInstance();
    }

    public abstract RequestItem createRequestItem(
            com.dianping.nvnetwork.tunnel.TunnelRequest request, Object data);

    protected abstract void onConnectFailed(
            com.dianping.nvnetwork.tunnel.TunnelAddressManager.AddressSource source);

    public abstract void removeTask(Runnable task);

    public abstract void postDelayedTask(Runnable task, long delayMillis);

    protected abstract boolean canConnect();

    public abstract void onRequestFinished(RequestItem item);

    protected abstract com.dianping.nvnetwork.tunnel.TunnelAddressManager.AddressSource createConnectionSource();

    /**
     * Starts one connect thread per address; the first socket to connect becomes currentTunnel in
     * handleTunnelConnect. It returns without connecting for a null source, for network type
     * 10000, for type 10002 while NetworkConfig reports special networks blocked, when a race or
     * tunnel already exists, when canConnect() is false, or when the address list is empty.
     */
    private void addConnection(
            final com.dianping.nvnetwork.tunnel.TunnelAddressManager.AddressSource source) {
        if (source != null) {
            if (com.dianping.nvnetwork.NetworkEnv.getNetworkType() == 10000) {
                return;
            }
            if (com.dianping.nvnetwork.NetworkEnv.getNetworkType() == 10002
                    && NetworkConfig.getInstance().isSpecialNetworkBlocked()) {
                return;
            }
            synchronized (lock) {
                if (connectingCount.get() == 0 && currentTunnel == null) {
                    List addresses = source.addresses;
                    // The loop iterates over a copy, so it is not affected if source.addresses
                    // changes while threads are being started.
                    ArrayList socketAddresses = new ArrayList(addresses);
                    logMessage("addConnection~~ :" + "Start Time : "
                            + System.currentTimeMillis());
                    if (!canConnect()) {
                        return;
                    }
                    if (socketAddresses.isEmpty()) {
                        return;
                    }
                    // handleTunnelConnect subtracts this from the connect time; for example, a
                    // start at 1000 and a connect at 1250 report 250 ms.
                    connectStartTime = getNowMillis();
                    final Iterator iterator = socketAddresses.iterator();

                    // one connecting thread per address, the first connected socket wins
                    while (iterator.hasNext()) {
                        final SocketAddress address = (SocketAddress) iterator.next();
                        // Counted before the thread starts. Each thread decrements the count once,
                        // either in the catch block on failure or in handleTunnelConnect on
                        // success.
                        connectingCount.getAndIncrement();
                        Thread connectThread = new Thread("tunnel_connect") {
                            public void run() {
                                super.run();

                                // An exception from connect, from createAckHandler or from binding
                                // falls through to the catch block, which counts as a failed
                                // address.
                                try {
                                    com.dianping.networklog.NetworkLogger.log("idle start connect to "
                                            + address.toString());
                                    Socket socket = new Socket();
                                    socket.connect(address, getConnectTimeout());
                                    TunnelConnection connection = createAckHandler();
                                    connection.bindSocket(socket);
                                    connection.setManager(IdleTunnel.this);
                                    handleTunnelConnect(address, connection);
                                } catch (Exception e) {
                                    synchronized (lock) {
                                        // Only the thread that brings the count to zero acts. If
                                        // no other thread connected, it reports elapsed -1 through
                                        // onConnected and calls onConnectFailed once for the whole
                                        // race. For example, with 3 addresses where one succeeds
                                        // first (3 to 2) and two fail (2 to 1 to 0), the last
                                        // failure finds a tunnel and only notifies.
                                        if (connectingCount.decrementAndGet() == 0) {
                                            if (currentTunnel == null) {
                                                onConnected(address, -1L);
                                                logMessage("fail connect socket : " + address.toString());
                                                onConnectFailed(source);
                                            }

                                            // Wakes a send loop that is waiting on lock, so it
                                            // stops waiting once every attempt has failed.
                                            lock.notify();
                                        }

                                    }
                                }

                            }
                        };
                        connectThread.start();
                    }

                }
            }
        }
    }

    /**
     * Reads currentTunnel without the lock as a quick check; addConnection repeats the check under
     * lock before starting threads.
     */
    protected void connectIfNeeded() {
        if (this.currentTunnel == null) {
            this.addConnection(this.createConnectionSource());
        }

    }

    public void ensureConnected() {
        this.connectIfNeeded();
    }

    /**
     * A soft close detaches the tunnel at once, starts a new connection race, and closes the old
     * connection only after getConnectTimeout() (15000 ms by default), so it stays open during
     * that delay. A hard close closes and clears it at once. With no current tunnel, neither kind
     * of close does anything.
     */
    public void closeTunnel(boolean softClose) {
        final TunnelConnection2 tunnel;
        synchronized (this.lock) {
            if (this.currentTunnel != null) {
                if (softClose) {
                    tunnel = this.currentTunnel;
                    this.currentTunnel = null;
                    this.ensureConnected();
                    this.postDelayedTask(new Runnable() {
                        public void run() {
                            if (tunnel != null) {
                                logMessage("softclose : " + tunnel.getClass().getSimpleName());
                                com.dianping.networklog.NetworkLogger.log("idle softclose : " + tunnel.toString());
                                tunnel.close();
                            }
                        }
                    }, (long) this.getConnectTimeout());
                } else {
                    this.currentTunnel.close();
                    this.currentTunnel = null;
                }
            }
        }
    }

    /**
     * Closes whichever tunnel is current when the task runs, after getConnectTimeout(). The task
     * is kept so onBackgroundChanged(false) can cancel it.
     */
    private void scheduleSoftClose() {
        this.softCloseTask = new Runnable() {
            public void run() {
                synchronized (lock) {
                    if (currentTunnel != null) {
                        logMessage("softclose : " + currentTunnel.getClass().getSimpleName());
                        com.dianping.networklog.NetworkLogger.log("idle softclose : " + currentTunnel.toString());
                        currentTunnel.close();
                        currentTunnel = null;
                    }

                }
            }
        };
        this.postDelayedTask(this.softCloseTask, (long) this.getConnectTimeout());
    }

    /**
     * Assigns an id if the request has none and registers the item before posting it, so the
     * item's first run finds it live. The first run then puts it into sendQueue. An id that is
     * already pending is overwritten in the map, so the older item's later == checks no longer
     * match.
     */
    public void enqueueRequest(com.dianping.nvnetwork.tunnel.TunnelRequest request,
                               int timeoutMillis, Object data) {
        if (request.id == null) {
            request.id = TunnelUtils.generateRequestId();
        }

        RequestItem item = this.createRequestItem(request, data);
        // A value of zero or less means the item never posts an overall timeout check.
        item.timeoutMs = timeoutMillis;
        synchronized (this.pendingItems) {
            this.pendingItems.put(request.id, item);
        }
        postDelayedTask(item, 0L);
    }

    /**
     * Hook called with the elapsed milliseconds after a successful connect, or with -1 and the
     * last failing address when every address failed.
     */
    protected void onConnected(SocketAddress address, long elapsedTime) {
    }

    /**
     * Any response for a pending id, success or error, ends the request through failRequest, with
     * the response attached for onRequestFinished. Unknown ids are ignored, so replies that arrive
     * after a timeout or cancel do nothing.
     */
    public void onResponse(com.dianping.nvnetwork.tunnel.TunnelResponse resp) {
        RequestItem item = this.pendingItems.get(resp.id);
        if (item != null) {
            item.response = resp;
            failRequest(item);
        }
    }

    /**
     * Snapshots pendingItems because failRequest removes entries during the loop. Parked HTTPS
     * items bound to this connection are answered with -157 first; other live items sent on it get
     * errorCode as their status unless they already carry a response. Only a break on the current
     * tunnel resets the encryption timer and flag and clears the tunnel, so a break on a replaced
     * connection fails only that connection's requests.
     */
    public void onTunnelBroken(TunnelConnection2 connection, int errorCode) {
        synchronized (this.lock) {
            List items = new ArrayList();

            for (Map.Entry<String, RequestItem> entry : this.pendingItems.entrySet()) {
                items.add(entry.getValue());
            }
            logMessage("encrypt > postBroke");
            failEncryptWaitingRequests(connection);
            for (RequestItem item : (ArrayList<RequestItem>) items) {
                if (item.tunnel == connection && item == this.pendingItems.get(item.request.id)) {
                    if (item.response == null) {
                        com.dianping.nvnetwork.tunnel.TunnelResponse resp = new com.dianping.nvnetwork.tunnel.TunnelResponse();
                        resp.id = item.request.id;
                        resp.statusCode = errorCode;
                        item.response = resp;
                    }

                    this.failRequest(item);
                }
            }
            if (connection == this.currentTunnel) {
                if (this.encryptTimeoutTask != null) {
                    this.removeTask(this.encryptTimeoutTask);
                }
                this.encrypting = false;
                this.onTunnelDisconnected(connection);
                this.logMessage("idle_tunnel connect break");
                this.currentTunnel = null;
            }
        }
    }


    /**
     * Handles the ack result for a request; an ack for a pending id cancels that item's ack timer
     * and resets ackTimeoutCount. RESULT_SUCCESS hands the item to onItemDropped, and other
     * positive codes are ignored. A negative code is reported to the monitor as errorCode - 190
     * (for example, -120 becomes -310) and fails the item with -162.
     */
    public void onTunnelResponse(TunnelConnection2 connection,
                                 int errorCode, String reqeustId) {
        RequestItem item = null;
        if (!TextUtils.isEmpty(reqeustId)) {
            item = this.pendingItems.get(reqeustId);

            if (item != null) {
                if (item.ackTask != null) {
                    this.removeTask(item.ackTask);
                }
                //ack return success
                ackTimeoutCount = 0;
            }
        }
        if (errorCode == RESULT_SUCCESS) {
            if (item != null) {
                this.onItemDropped(item);
            }
        } else if (errorCode < 0) {
            int reportCode = errorCode - 190;
            if (com.dianping.nvnetwork.NetworkEnv.getMonitorService() != null) {
                String url = item != null && item.request != null ? item.request.url : null;
                com.dianping.nvnetwork.NetworkEnv.getMonitorService().pv4(0L,
                        "idle_tunnel_response_parse_failed", 1, 2, reportCode,
                        0, 0, 0, null, url, 1);
            }

            if (item != null) {
                com.dianping.nvnetwork.tunnel.TunnelResponse resp = new com.dianping.nvnetwork.tunnel.TunnelResponse();
                resp.id = item.request.id;
                resp.statusCode = -162;
                onResponse(resp);

                // On the current tunnel, codes in (-200, -100] close the tunnel as broken and
                // report idle_ack_unsent, while codes in (-300, -200] or -1 only ask NetworkConfig
                // for a reset. These branches run only when the request id was pending.
                if (connection == currentTunnel
                        && (errorCode > -200 && errorCode <= -100)) {
                    closeBrokenTunnel(connection);

                    if (connection != null
                            && com.dianping.nvnetwork.NetworkEnv.getMonitorService() != null) {
                        try {
                            String originIpAddress = connection.getSocket()
                                    .getInetAddress().getHostAddress();
                            com.dianping.nvnetwork.NetworkEnv.getMonitorService()
                                    .pv3(0L,
                                            "idle_ack_unsent",
                                            com.dianping.nvnetwork.NetworkEnv.getNetworkType(), 1,
                                            TunnelUtils.getIpCode(originIpAddress),
                                            0, 0, 200, originIpAddress, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (connection == currentTunnel
                        && ((errorCode > -300 && errorCode <= -200) || errorCode == -1)) {
                    NetworkConfig.getInstance().setNeedReset(true);
                }
            }
        }
    }

    protected void onItemDropped(RequestItem item) {
    }

    /**
     * Acts only when ack-timeout closing is enabled and the connection is still current. It
     * reports the peer IP as a bad address (a failure to read the IP is ignored), resets the
     * address manager's index to 0, soft-closes the tunnel and reconnects.
     */
    private void closeBrokenTunnel(TunnelConnection2 connection) {
        if (NetworkConfig.getInstance().isAckTimeoutCloseEnabled() && connection == currentTunnel) {
            if (connection != null) {
                try {
                    String originIpAddress = connection.getSocket()
                            .getInetAddress().getHostAddress();

                    if (!TextUtils.isEmpty(originIpAddress)) {
                        com.dianping.nvnetwork.tunnel.TunnelAddressManager.getInstance(
                                com.dianping.nvnetwork.NetworkEnv.getContext())
                                .reportBadAddress(originIpAddress);
                    }
                } catch (Exception e) {
                    //not thing to do.
                }
            }
            com.dianping.nvnetwork.tunnel.TunnelAddressManager.getInstance(
                    com.dianping.nvnetwork.NetworkEnv.getContext()).setAddressIndex(0);
            this.closeTunnel(true);
            this.ensureConnected();
        }
    }

    protected void onTunnelDisconnected(TunnelConnection2 connection) {
    }

    /**
     * Expires the previous timer's waiting items first, so requests parked for an earlier
     * connection are failed with -157 before a new wait begins. It then posts an
     * EncryptTimeoutTask bound to currentTunnel after NetworkConfig's encrypt timeout; if the task
     * fires before onEncryptSuccess, that tunnel's parked items are failed.
     */
    private void startEncryption() {
        synchronized (this.lock) {
            int encryptTimeoutDelay = 0;
            if (this.encryptTimeoutTask != null) {
                // Has encryptTimeOutTask ,remove all encrypting request directory
                this.removeTask(this.encryptTimeoutTask);
                this.encryptTimeoutTask.expireWaitingItems();
                this.encryptTimeoutTask = null;
            }

            encryptTimeoutDelay = NetworkConfig.getInstance().getEncryptTimeout();

            if (this.isEncryptionEnabled()) {
                this.encrypting = true;
                this.logMessage("encrypt > start https encrypt wait");
                this.encryptTimeoutTask = new EncryptTimeoutTask(
                        currentTunnel);
                this.postDelayedTask(this.encryptTimeoutTask,
                        encryptTimeoutDelay);
            } else {
                this.encrypting = false;
            }
        }
    }

    private boolean isEncryptionEnabled() {
        return true;
    }

    /**
     * Runs on the connect thread that succeeded. The first connection to arrive while
     * currentTunnel is null becomes current, starts receiving, begins the encryption wait and
     * wakes the send loop. A connection that arrives while another is current is closed, and each
     * call decrements connectingCount to match the increment in addConnection.
     */
    protected void handleTunnelConnect(SocketAddress address,
                                       TunnelConnection2 connection) {
        synchronized (this.lock) {
            if (this.currentTunnel == null) {
                long elapsedTime = this.getNowMillis() - this.connectStartTime;
                if (this.isDebugEnabled()) {
                    this.logMessage(address + " connected in " + elapsedTime
                            + "ms");
                }
                this.logMessage("encrypt > connected");
                ackTimeoutCount = 0;
                this.currentTunnel = connection;
                this.currentTunnel.onReady();
                if (this.isEncryptionEnabled()) {
                    this.encrypting = true;
                }
                this.currentTunnel.startReceiving();
                this.startEncryption();
                this.logMessage("IdleTunnel connected");
                // Wakes the send loop if it is blocked in lock.wait waiting for this connection.
                this.lock.notify();

                this.onConnected(address, elapsedTime);
            } else if (this.currentTunnel != connection) {
                connection.close();
            }
            connectingCount.decrementAndGet();
        }
        IdleLog.debug("handlerTunnelConnect end");
    }

    public void onMessage(TunnelConnection2 connection, Message message) {
    }

    /**
     * Stores the server-supplied config and the time it became ready.
     */
    public void onTunnelReady(TunnelConnection2 connection,
                              com.dianping.nvnetwork.tunnel.TunnelConfig config) {
        this.tunnelConfig = config;
        this.lastConnectTime = getNowMillis();
    }

    public void onAddressesResolved(TunnelConnection2 connection, SocketAddress[] addresses) {
    }

    /**
     * Removes a request without calling onRequestFinished, taking it out of the map, sendQueue and
     * the scheduler.
     */
    public void removeRequest(String requestId) {
        RequestItem item = this.pendingItems.remove(requestId);
        if (item != null) {
            this.sendQueue.remove(item);
            this.removeTask(item);
        }
    }

    protected int getConnectRetryCount() {
        return 2;
    }

    protected int getSendRetryCount() {
        return 5;
    }

    /**
     * Used both as the socket connect timeout and as the delay before a soft close shuts the old
     * connection.
     */
    public int getConnectTimeout() {
        return 15000;
    }

    public int getHeartbeatInterval() {
        return 0;
    }

    public int getSoftCloseDelay() {
        return 30000;
    }

    /**
     * Monotonic milliseconds derived from System.nanoTime, so intervals are not affected by
     * wall-clock changes; the values compare only with each other, not with currentTimeMillis.
     */
    public long getNowMillis() {
        return System.nanoTime() / 1000000L;
    }

    public boolean isDebugEnabled() {
        return false;
    }

    public void logMessage(String message) {
    }

    public String getTunnelUid() {
        return "0";
    }

    public String getSdkVersion() {
        return "7.2";
    }

    public String getExtraInfo() {
        return null;
    }

    /**
     * Moves still-pending waiting items into the send queue in order. If that queue already holds
     * 20, add throws IllegalStateException and the item leaves the wait queue and is answered
     * with -155. Without a current tunnel, the
     * waiting items are left in place.
     */
    protected void onEncryptSuccess() {
        synchronized (lock) {
            this.logMessage("encrypt > handlerEncryptSuccess start");
            if (this.encryptTimeoutTask != null) {
                this.removeTask(this.encryptTimeoutTask);
            }

            if (this.currentTunnel != null && !this.encryptWaitQueue.isEmpty()) {
                Iterator iterator = this.encryptWaitQueue.iterator();
                List<RequestItem> failedItems = new LinkedList<RequestItem>();

                while (iterator.hasNext()) {
                    IdleTunnel.RequestItem item = (IdleTunnel.RequestItem) iterator.next();
                    // Items that are no longer live (cancelled, timed out or replaced) are skipped
                    // and are discarded by the clear below.
                    if (this.pendingItems.get(item.request.id) == item) {
                        try {
                            this.sendQueue.add(item);
                            this.logMessage("encrypt > https item add session queue , URL add  : " + item.request.url);
                        } catch (Exception e) {
                            if (e != null && e instanceof IllegalStateException) {
                                this.logMessage("encrypt > https add sendqueue failure , because limit ");
                            }
                            e.printStackTrace();
                            failedItems.add(item);
                        }
                    }
                }

                // Clears the whole queue, including the stale items skipped above; items that
                // failed to enqueue are answered afterwards so the wait queue is not modified
                // while it is iterated.
                this.encryptWaitQueue.clear();
                for (RequestItem failed : failedItems) {
                    com.dianping.nvnetwork.tunnel.TunnelResponse resp = new com.dianping.nvnetwork.tunnel.TunnelResponse();
                    resp.id = failed.request.id;
                    resp.statusCode = -155;
                    failed.response = resp;
                    this.failRequest(failed);
                }
            }
            // Cleared even when there is no current tunnel, so HTTPS items that arrive later are
            // no longer parked.
            this.encrypting = false;
        }
        this.logMessage("encrypt > handlerEncryptSuccess end");
    }

    /**
     * Collects the items bound to conn first and removes them with removeAll afterwards. Live
     * items are answered with -157 through onResponse, which also removes them from the wait
     * queue; stale items are only removed.
     */
    private void failEncryptWaitingRequests(TunnelConnection2 conn) {
        synchronized (this.lock) {
            if (!this.encryptWaitQueue.isEmpty()) {
                List removedItems = new LinkedList();
                List items = new LinkedList();

                IdleTunnel.RequestItem item;
                Iterator iterator = this.encryptWaitQueue.iterator();
                while (iterator.hasNext()) {
                    item = (RequestItem) iterator.next();
                    if (item.tunnel == conn) {
                        removedItems.add(item);
                    }
                }

                iterator = removedItems.iterator();

                while (iterator.hasNext()) {
                    item = (IdleTunnel.RequestItem) iterator.next();
                    this.logMessage("encrypt > clear https Ca cheQueue");
                    items.add(item);
                    if (this.pendingItems.get(item.request.id) == item) {
                        this.logMessage("encrypt > encrypt timeout");
                        com.dianping.nvnetwork.tunnel.TunnelResponse resp = new com.dianping.nvnetwork.tunnel.TunnelResponse();
                        resp.id = item.request.id;
                        resp.statusCode = -157;
                        this.onResponse(resp);
                    }
                }

                this.encryptWaitQueue.removeAll(items);
            }
        }
    }

    /**
     * Factory for each connection made in addConnection; a subclass can override it to supply
     * another TunnelConnection.
     */
    public TunnelConnection createAckHandler() {
        return new TunnelConnection();
    }

    /**
     * Ends the request with status -146 through failRequest so onRequestFinished sees it; an
     * unknown id is ignored.
     */
    public void cancelRequest(String requestId) {
        RequestItem item = this.pendingItems.get(requestId);
        if (item != null) {
            com.dianping.nvnetwork.tunnel.TunnelResponse resp = new com.dianping.nvnetwork.tunnel.TunnelResponse();
            resp.id = requestId;
            resp.statusCode = -146;
            item.response = resp;
            this.failRequest(item);
        }
    }

    public int getLastErrorCode() {
        return this.lastErrorCode;
    }

    /**
     * Going to the background schedules a soft close after the connect timeout. Returning to the
     * foreground cancels the latest scheduled close and reconnects if there is no tunnel.
     */
    @Override
    public void onBackgroundChanged(boolean backgroundFlag) {
        if (backgroundFlag) {
            this.scheduleSoftClose();
        } else {
            if (this.softCloseTask != null) {
                this.removeTask(this.softCloseTask);
            }
            this.connectIfNeeded();
        }
    }

    /**
     * Removes the request from the map and both queues and cancels its posted timeout check and
     * ack timer before calling onRequestFinished. Callers set item.response first, since that is
     * how the result reaches onRequestFinished.
     */
    private void failRequest(RequestItem item) {
        this.pendingItems.remove(item.request.id);
        this.encryptWaitQueue.remove(item);
        this.sendQueue.remove(item);
        this.removeTask(item);
        if (item.ackTask != null) {
            this.removeTask(item.ackTask);
        }
        this.onRequestFinished(item);
    }

    private void removeFromWaitQueue(RequestItem item) {
        synchronized (this.lock) {
            this.encryptWaitQueue.remove(item);
        }
    }

    /**
     * Bound to the tunnel that was current when encryption started. expireWaitingItems fails that
     * tunnel's parked items and then drops the reference, so a second call, such as the timer
     * firing after startEncryption already expired it, does nothing.
     */
    private class EncryptTimeoutTask implements Runnable {
        private TunnelConnection2 tunnel;

        public EncryptTimeoutTask(TunnelConnection2 tunnel) {
            this.tunnel = tunnel;
        }

        @Override
        public void run() {
            this.expireWaitingItems();
        }

        public void expireWaitingItems() {
            synchronized (IdleTunnel.this.lock) {
                IdleTunnel.this.logMessage("encrypt > https encrypt timeout , clear item from queue");
                if (this.tunnel != null) {
                    IdleTunnel.this.failEncryptWaitingRequests(this.tunnel);
                    IdleTunnel.this.encrypting = false;
                    this.tunnel = null;
                }
            }
        }
    }

    /**
     * The only consumer of sendQueue. It is created by the first RequestItem.run and unregisters
     * itself when interrupted in take(). Each item goes through three locked steps: wait for a
     * tunnel, park or reject HTTPS items during encryption, then send and arm the ack timer or
     * answer with an error status.
     */
    private class SendThread extends Thread {

        public SendThread() {
            super("tunnel_send");
        }

        public void run() {
            this.runSendLoop();
        }

        private void runSendLoop() {
            while (true) {
                int waitEncrypt;
                int errCode;
                while (true) {
                    IdleTunnel.RequestItem item;
                    try {
                        item = sendQueue.take();
                    } catch (InterruptedException e) {
                        // Synchronizes on the same monitor that RequestItem.run uses to start the
                        // thread, so a new thread can be registered as soon as this one has
                        // cleared itself.
                        synchronized (IdleTunnel.this) {
                            if (IdleTunnel.this.sendThread == this) {
                                IdleTunnel.this.sendThread = null;
                            }
                            return;
                        }
                    }

                    long timeoutMS = NetworkConfig.getInstance().getConnectWaitTimeout();
                    // A value of zero or less becomes 1 ms, because Object.wait(0) would wait with
                    // no time limit.
                    if (timeoutMS <= 0L) {
                        timeoutMS = 1L;
                    }
                    waitEncrypt = 0;
                    synchronized (IdleTunnel.this.lock) {
                        if (IdleTunnel.this.currentTunnel == null) {
                            IdleTunnel.this.connectIfNeeded();
                            // For example, with the last check at 5000, an item at 5500 does not
                            // wait, while one at 5800 waits up to timeoutMS if connect threads are
                            // still running.
                            if (IdleTunnel.this.lastSendCheckTime + 700L < IdleTunnel.this.getNowMillis()) {
                                try {
                                    if (connectingCount.get() > 0) {
                                        IdleTunnel.this.lock.wait(timeoutMS);
                                        // Set after any wait, even one that ends with a tunnel; it
                                        // only chooses -157 over -150 when the item then cannot be
                                        // sent.
                                        waitEncrypt = 1;
                                    }
                                } catch (InterruptedException e) {
                                    waitEncrypt = 1;
                                }
                            }
                        }

                        IdleTunnel.this.lastSendCheckTime = IdleTunnel.this.getNowMillis();
                    }

                    // https requests wait until the tunnel encryption is ready
                    synchronized (IdleTunnel.this.lock) {
                        // Parks the item only when the current tunnel is a TunnelConnection, the
                        // URL is HTTPS, encryption is pending and the encryptor is not
                        // secure-ready; item.tunnel lets the timeout and break handlers find it by
                        // connection.
                        if (IdleTunnel.this.currentTunnel != null && (IdleTunnel.this.currentTunnel instanceof TunnelConnection) && UrlUtils.isHttps(item.request.url) && IdleTunnel.this.encrypting && !IdleTunnel.this.encryptor.isSecureReady()) {
                            if (IdleTunnel.this.encryptWaitQueue.size() <= IdleTunnel.MAX_WAIT_QUEUE_SIZE) {
                                item.tunnel = IdleTunnel.this.currentTunnel;
                                IdleTunnel.this.encryptWaitQueue.add(item);
                                IdleTunnel.this.logMessage("encrypt > add https to queue url : " + item.request.url);
                                continue;
                            }

                            com.dianping.nvnetwork.tunnel.TunnelResponse resp = new com.dianping.nvnetwork.tunnel.TunnelResponse();
                            resp.id = item.request.id;
                            resp.statusCode = -155;
                            item.response = resp;
                            IdleTunnel.this.failRequest(item);
                            continue;
                        }
                    }

                    // With no tunnel, the item is answered with -157 if the loop waited, or -150
                    // otherwise. A send exception closes and clears the tunnel, starts a reconnect
                    // and answers the item with -154; onResponse only acts on items that are still
                    // pending.
                    synchronized (IdleTunnel.this.lock) {
                        boolean sendSuccess = false;
                        boolean isSending = false;
                        if (IdleTunnel.this.currentTunnel != null) {
                            try {
                                IdleTunnel.this.currentTunnel.send(item.request);
                                sendSuccess = true;
                                // Recording the tunnel lets onTunnelBroken fail this item if the
                                // connection breaks, and lets the ack timer compare the tunnel
                                // with currentTunnel.
                                item.tunnel = IdleTunnel.this.currentTunnel;
                                IdleTunnel.this.postDelayedTask(item.getAckTimeoutTask(), NetworkConfig.getInstance().getAckTimeout());
                            } catch (Exception e) {
                                isSending = true;
                                if (IdleTunnel.this.isDebugEnabled()) {
                                    IdleTunnel.this.logMessage("send error in " + IdleTunnel.this.currentTunnel + " " + e.getClass() + " " + e.getMessage());
                                }
                                IdleTunnel.this.currentTunnel.close();
                                IdleTunnel.this.currentTunnel = null;
                                IdleTunnel.this.connectIfNeeded();
                            }
                        }
                        errCode = waitEncrypt != 0 ? -157 : -150;
                        if (!sendSuccess) {
                            com.dianping.nvnetwork.tunnel.TunnelResponse resp = new com.dianping.nvnetwork.tunnel.TunnelResponse();
                            resp.id = item.request.id;
                            resp.statusCode = (isSending ? -154 : errCode);
                            IdleTunnel.this.onResponse(resp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds a request's state and doubles as its scheduled task. The same Runnable is posted once
     * with no delay to enqueue and again after timeoutMs as the overall timeout check, which is
     * why failRequest and removeRequest call removeTask on the item.
     */
    protected class RequestItem implements Runnable {

        com.dianping.nvnetwork.tunnel.TunnelRequest request;
        TunnelConnection2 tunnel;
        com.dianping.nvnetwork.tunnel.TunnelResponse response;
        long enqueueTime;
        long timeoutMs;
        Runnable ackTask;

        /**
         * Built once per item and reused, so removeTask(ackTask) cancels the posted instance. Each
         * firing increments the shared ackTimeoutCount. For example, with a maximum of 3 and no
         * acks in between, the third timeout closes the item's tunnel as broken (if it is still
         * current), reports idle_ack_timeout and resets the count.
         */
        Runnable getAckTimeoutTask() {
            if (this.ackTask == null) {
                this.ackTask = new Runnable() {
                    public void run() {
                        IdleLog.debug("ack timeout" + ackTimeoutCount);
                        ++ackTimeoutCount;
                        if (ackTimeoutCount >= NetworkConfig.getInstance().getMaxAckTimeoutCount()) {
                            if (tunnel == currentTunnel) {
                                closeBrokenTunnel(tunnel);

                                if (tunnel != null
                                        && com.dianping.nvnetwork.NetworkEnv.getMonitorService() != null) {
                                    try {
                                        String originIpAddress = tunnel
                                                .getSocket().getInetAddress()
                                                .getHostAddress();
                                        com.dianping.nvnetwork.NetworkEnv.getMonitorService().pv3(
                                                0L,
                                                "idle_ack_timeout",
                                                com.dianping.nvnetwork.NetworkEnv.getNetworkType(), 1,
                                                TunnelUtils.getIpCode(originIpAddress),
                                                0, 0, 200, originIpAddress, 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                ackTimeoutCount = 0;
                            }
                        }
                    }
                };
            }
            return this.ackTask;
        }

        @Override
        public void run() {
            // first run enqueues the request, a later run is its timeout check
            if (this.enqueueTime == 0L) {
                this.enqueueTime = IdleTunnel.this.getNowMillis();
                if (this.timeoutMs > 0L) {
                    // Posted before the item is queued, so the timeout covers time in the queue,
                    // the connect wait and the encryption wait.
                    IdleTunnel.this.postDelayedTask(this, this.timeoutMs);
                }
                try {
                    // Throws IllegalStateException when the queue already holds 20 items, and the
                    // item is then failed with -155.
                    sendQueue.add(this);
                } catch (Exception e) {
                    IdleTunnel.this.logMessage("encrypt > sendqueue beyond limit");
                    com.dianping.nvnetwork.tunnel.TunnelResponse resp = new com.dianping.nvnetwork.tunnel.TunnelResponse();
                    resp.id = this.request.id;
                    resp.statusCode = -155;
                    this.response = resp;
                    IdleTunnel.this.failRequest(this);
                    return;
                }
                // Starts the send thread only when none is registered; the thread clears this
                // field itself when it exits.
                synchronized (IdleTunnel.this) {
                    if (IdleTunnel.this.sendThread == null) {
                        IdleTunnel.this.sendThread = new SendThread();
                        IdleTunnel.this.sendThread.start();
                    }
                }
            } else if (this.timeoutMs > 0L && this.response == null
                    && IdleTunnel.this.pendingItems.get(this.request.id) == this
                    && IdleTunnel.this.getNowMillis() - this.enqueueTime + 1L >= this.timeoutMs) {
                this.response = new com.dianping.nvnetwork.tunnel.TunnelResponse();
                this.response.id = this.request.id;
                this.response.statusCode = -151;
                IdleTunnel.this.failRequest(this);
            }
        }

    }
}
