package dianping.com.idleshark.tunnel;

import android.os.Message;

import dianping.com.idleshark.encrypt.Encrypt.EncryptCallback;

import java.net.InetAddress;

/**
 * A tunnel connection of the idle tunnel: the connection IdleTunnel drives, with the calls the
 * encryption and the host use on it.
 */
public interface IdleConnection extends TunnelConnection2 {

    void postMessage(Message message);

    void setEncryptCallback(EncryptCallback encryptCallback);

    boolean isConnected();

    InetAddress getLocalAddress();
}
