/*
 * Defines the contract for a socket-bound connection that IdleTunnel binds, marks ready, starts
 * receiving on, sends requests through and closes.
 */
package dianping.com.idleshark.tunnel;

import android.os.Message;

import java.net.Socket;

public interface TunnelConnection2 {

    /**
     * When this throws, the send loop closes the connection and answers the request with -154.
     */
    public void send(com.dianping.nvnetwork.tunnel.TunnelRequest request) throws Exception;

    public void setManager(IdleTunnel tunnelManager);

    public void setAttachment(Object attachment);

    public void bindSocket(Socket socket);

    public void handleMessage(Message msg);

    public void close();

    public int getState();

    public void connect() throws Exception;

    public void onConnectStart() throws Exception;

    public void startReceiving();

    public void ping() throws Exception;

    public void onReady();

    public Socket getSocket();

    public Object getAttachment();

    public long getCreateTime();

    public long getLastActiveTime();

    /**
     * Values returned by getState.
     */
    public static final int STATE_ACTIVE = 1;

    public static final int STATE_CLOSED = 2;


}
