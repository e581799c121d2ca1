// Stand-in for NVNetwork's socket connection to a tunnel server: tunnel packets over one socket, push data up (150) and down (151).
package com.dianping.nvnetwork.connection;

import android.os.Message;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.util.NetLog;

import dianping.com.idleshark.encrypt.codec.PayloadCodec;
import dianping.com.idleshark.encrypt.protocol.SecureProtocol;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * connect opens the socket on its own thread and reports to the callback; startReceiving reads
 * packets until the socket ends. The subclass hears what 1 when receiving starts, what 4 with the
 * data of each pushed packet, and what 2 once on close.
 */
public abstract class SocketConnection {

    public interface Callback<T extends SocketConnection> {
        void onConnected(T connection, int event);

        void onConnectFailed(T connection, int event, Object error);
    }

    public static final int EVENT_CONNECTED = 1;
    public static final int EVENT_DISCONNECTED = 2;
    public static final int EVENT_DATA = 4;
    static final int PUSH_UP = 150;
    static final int PUSH_DOWN = 151;

    private final SocketAddress address;
    private final Socket socket = new Socket();
    private final SecureProtocol protocol = new SecureProtocol();
    private volatile boolean closed;

    public SocketConnection(SocketAddress address) {
        this.address = address;
    }

    protected abstract void onMessage(Message message);

    @SuppressWarnings("unchecked")
    public void connect(final int timeoutMillis, final Callback callback) {
        new Thread("tunnel_connect") {
            @Override
            public void run() {
                try {
                    socket.connect(address, timeoutMillis);
                    callback.onConnected(SocketConnection.this, EVENT_CONNECTED);
                } catch (IOException e) {
                    closed = true;
                    closeSocket();
                    callback.onConnectFailed(SocketConnection.this, EVENT_DISCONNECTED, e);
                }
            }
        }.start();
    }

    public void startReceiving() {
        post(EVENT_CONNECTED, null);
        new Thread("tunnel_push_in") {
            @Override
            public void run() {
                try {
                    SecureProtocolData packet;
                    while ((packet = protocol.read(socket.getInputStream())) != null) {
                        if (packet.flag == PUSH_DOWN) {
                            post(EVENT_DATA, packet.array);
                        }
                    }
                } catch (IOException e) {
                    NetLog.debug("tunnel " + address + " read failed: " + e);
                } finally {
                    close();
                }
            }
        }.start();
    }

    /**
     * Sends the byte[] of a message 150 as a push packet; a failed write closes the connection.
     */
    public void handleMessage(Message message) {
        if (message.what == PUSH_UP && message.obj instanceof byte[]) {
            byte[] data = PayloadCodec.pack(null, (byte[]) message.obj);
            try {
                synchronized (protocol) {
                    protocol.write(socket.getOutputStream(), PUSH_UP, null, data, false, data.length, 0);
                }
            } catch (IOException e) {
                close();
            }
        }
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        closeSocket();
        post(EVENT_DISCONNECTED, null);
    }

    public SocketAddress getAddress() {
        return address;
    }

    /**
     * A connection outside the ranked hosts has the lowest priority.
     */
    public int getPriority() {
        return 0;
    }

    public String getStatusInfo() {
        return address + (closed ? " closed" : " open");
    }

    private void closeSocket() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void post(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        onMessage(message);
    }
}
