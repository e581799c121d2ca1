package com.dianping.sharkpush;

import android.os.Message;

import com.dianping.nvnetwork.connection.SocketConnection;

import java.net.SocketAddress;

/**
 * The push connector's tunnel to one server: what it hears goes to the connector, and its close
 * lets the connector drop it.
 */
class PushTunnel extends SocketConnection {

    private final PushConnector connector;

    PushTunnel(PushConnector connector, SocketAddress address) {
        super(address);
        this.connector = connector;
    }

    @Override
    protected void onMessage(Message message) {
        connector.onTunnelMessage(this, message);
        if (message.what == PushConnector.EVENT_DISCONNECTED) {
            connector.onTunnelClosed(this);
        }
    }
}
