package dianping.com.idleshark.encrypt.Encrypt;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.tool.SecureTools;

import dianping.com.idleshark.encrypt.codec.IdleLog;
import dianping.com.idleshark.encrypt.codec.PayloadCodec;
import dianping.com.idleshark.encrypt.codec.RsaCipher;
import dianping.com.idleshark.encrypt.protocol.SecureProtocol.DataPacketType;

import org.json.JSONObject;

/**
 * The key handshake. A key request carries the client's RSA public key; the server answers with
 * the session {a:key, b:sessionId, c:timestamp, t:token} sealed with it. A key error from the
 * server drops the session and asks for a new one.
 */
public class SocketSecureProcess {

    public enum AddSecureStatus {
        SUCCESS_CREATE_KEY, FAIL_CREATE_KEY
    }

    private static final SocketSecureProcess INSTANCE = new SocketSecureProcess();

    private TunnelEncryptManager handler;
    private volatile boolean enabled = true;
    /**
     * The connection a key request is out on; no second request is sent while it waits.
     */
    private EncryptCallback creating;
    private JSONObject clientInfo = new JSONObject();

    public static SocketSecureProcess getInstance() {
        return INSTANCE;
    }

    public void setEncryptHandler(TunnelEncryptManager handler) {
        this.handler = handler;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sent along with each key request.
     */
    public synchronized void reportSecureInfo(String channel, String version, String platform, String development) {
        try {
            clientInfo = new JSONObject().put("ch", channel).put("v", version).put("p", platform).put("d", development);
        } catch (Exception e) {
            IdleLog.error("secure info: " + e.getMessage());
        }
    }

    public synchronized void createSecureKey(EncryptCallback connection) {
        byte[] publicKey = EncryptConfig.getInstance().getPublicKey();
        if (!enabled || creating != null || publicKey == null) {
            return;
        }
        try {
            SecureProtocolData data = new SecureProtocolData();
            data.flag = DataPacketType.CREATE_KEY_REQUEST.getType();
            data.securePayload = new JSONObject(clientInfo.toString()).put("k", SecureTools.encryptBASE64(publicKey)).toString();
            if (connection.trySend(data)) {
                creating = connection;
            }
        } catch (Exception e) {
            updateStatus(AddSecureStatus.FAIL_CREATE_KEY);
        }
    }

    public synchronized void sendSecureData(EncryptCallback connection, SecureProtocolData data) {
        if (data.encryptFlag == DataPacketType.CREATE_KEY_RESPONSE.getType()) {
            creating = null;
            try {
                byte[] sealed = PayloadCodec.decode(data.zip, data.array).body;
                JSONObject session = new JSONObject(new String(
                        RsaCipher.decryptWithPrivateKey(sealed, EncryptConfig.getInstance().getPrivateKey()), "UTF-8"));
                SecureKeyStore keyStore = SecureKeyStore.getInstance();
                keyStore.tunnelToken = session.getString("t");
                keyStore.saveSession(session.getString("b"), session.getString("a"), session.getLong("c"));
                handler.setSecureReady(true);
                handler.saveSecureInfo();
                updateStatus(AddSecureStatus.SUCCESS_CREATE_KEY);
            } catch (Exception e) {
                IdleLog.error("bad key answer: " + e.getMessage());
                updateStatus(AddSecureStatus.FAIL_CREATE_KEY);
            }
        } else if (DataPacketType.isSecureException(data.encryptFlag)) {
            SecureKeyStore.getInstance().clear();
            handler.setSecureReady(false);
            handler.clearSecureInfo();
            handler.refreshSecureKey();
        }
    }

    /**
     * The manager's listeners hear of a new key and of a failed key request.
     */
    public void updateStatus(AddSecureStatus status) {
        if (status == AddSecureStatus.SUCCESS_CREATE_KEY) {
            handler.notifyStateChanged(true, status.name(), 0);
        } else if (status == AddSecureStatus.FAIL_CREATE_KEY) {
            handler.notifyEventFailed(false, status.name(), -1);
        }
    }

    public synchronized void closeConnection(EncryptCallback connection) {
        if (creating == connection) {
            creating = null;
        }
    }
}
