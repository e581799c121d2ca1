package dianping.com.idleshark.encrypt.Encrypt;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;

/**
 * A connection the encryption can send its handshake packets on.
 */
public interface EncryptCallback {

    boolean isConnected();

    boolean isSecureEnabled();

    /**
     * Writes the packet; false when the write failed and the connection was closed.
     */
    boolean trySend(SecureProtocolData data);
}
