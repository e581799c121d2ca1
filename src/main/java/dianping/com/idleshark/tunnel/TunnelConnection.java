/*
 * Runs one tunnel over a bound socket. Outgoing packets are encoded by PayloadCodec and framed by
 * SecureProtocol under one lock, while a reader thread started by onReady decodes incoming packets
 * and dispatches them by flag to the IdleTunnel listener or to TunnelEncryptManager. setManager
 * and bindSocket must come first, since both threads and close use the listener and the socket.
 * startReceiving starts a ping thread that every 30 seconds either sends a heartbeat or closes the
 * tunnel once an unanswered ping outlasts the connect timeout. pingSentTime, pongTime and latency
 * are shared by the ping and reader threads, and the errorCode the reader sets is what close
 * reports.
 */
package dianping.com.idleshark.tunnel;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.networklog.NetworkLogger;
import com.dianping.nvnetwork.NetworkConfig;
import com.dianping.nvnetwork.NetworkEnv;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.TunnelConfig;
import com.dianping.nvnetwork.tunnel.TunnelRequest;
import com.dianping.nvnetwork.tunnel.TunnelResponse;

import dianping.com.idleshark.encrypt.Encrypt.EncryptCallback;
import dianping.com.idleshark.encrypt.Encrypt.TunnelEncryptManager;
import dianping.com.idleshark.encrypt.protocol.SecureProtocol;
import dianping.com.idleshark.encrypt.codec.IdleLog;
import dianping.com.idleshark.encrypt.codec.PayloadCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TunnelConnection implements IdleConnection, EncryptCallback {
    private IdleTunnel listener;
    private Socket socket;
    private OutputStream outputStream;
    /**
     * Writer-side protocol instance, used only inside writePacket under its lock; its logging is
     * routed through this connection.
     */
    private SecureProtocol protocol = new SecureProtocol() {
        @Override
        public boolean isLogEnabled() {
            return TunnelConnection.this.isLogEnabled();
        }

        @Override
        public void logDebug(String s) {
            TunnelConnection.this.logDebug(s);
        }
    };
    private String defaultPayload = "{}";
    /**
     * pingSentTime is stamped by connect and pongTime by the reader when a heartbeat reply (flag
     * 0) arrives; pingSentTime greater than pongTime means a ping is outstanding. Both come from
     * the listener's clock.
     */
    private long pingSentTime;
    private long pongTime;
    private long latency;
    private Object userData;
    private Exception error;
    /**
     * Stays 0 unless the reader sets a code; close turns -1 into -152 and passes the value to the
     * listener.
     */
    private int errorCode;
    private TunnelEncryptManager encryptManager;
    private boolean receiverStarted = false;
    private Thread pingThread = null;
    /**
     * The ping loop reads closed without the lock; closeLock only makes the switch from false to
     * true happen once.
     */
    private volatile boolean closed = false;
    private final Object closeLock = new Object();
    private InputStream inputStream;

    public TunnelConnection() {
        encryptManager = TunnelEncryptManager.getInstance();
        // The manager comes from getInstance, and its enabled flag is set from the current
        // NetworkConfig value each time a connection is built.
        encryptManager.setEnabled(NetworkConfig.getInstance().isEncryptEnabled());
    }

    @Override
    public void postMessage(Message message) {

    }

    @Override
    public void setManager(IdleTunnel manager) {
        if (manager != null) {
            this.listener = manager;
        }
    }

    @Override
    public void setEncryptCallback(EncryptCallback encryptCallback) {

    }

    @Override
    public void close() {
        // Only the first caller gets past this check, so streams are closed and the listener
        // notified once even when the reader, the ping thread and a sender fail together.
        synchronized (closeLock) {
            if (closed) {
                return;
            }
            closed = true;
        }
        // The interrupt wakes the ping thread from its 30 second sleep so it can see closed.
        if (pingThread != null) {
            pingThread.interrupt();
        }
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Failures here are ignored, including a socket that was never bound, so the listener is
        // still told.
        try {
            encryptManager.removeConnection(this);
            socket.close();
        } catch (Exception ignored) {
        }
        if (errorCode == -1) {
            errorCode = -152;
        }

        // setManager must have run; the listener first gets the error code, then a message with
        // what 2.
        listener.onTunnelBroken(this, errorCode);
        Message message = new Message();
        message.what = 2;
        listener.onMessage(this, message);

    }

    @Override
    public boolean isConnected() {
        // Socket.isConnected stays true after close once a connection was made, so it does not
        // reflect close().
        return socket.isConnected();
    }

    /**
     * Round trip of the last ping; while a ping is pending, at least the time waited so far.
     */
    @Override
    public int getState() {
        int state = Integer.MAX_VALUE;
        // Before any ping the result is Integer.MAX_VALUE. A ping at 1000 with its pong at 1040
        // gives 40; a ping at 2000 with pongTime still 1040 and the clock at 2500 gives max(40,
        // 500) = 500.
        if (pingSentTime != 0) {
            long time = this.pongTime - this.pingSentTime;
            if (time >= 0) {
                state = (int) Math.min(Integer.MAX_VALUE, time);
            } else {
                time = currentTime() - this.pingSentTime;
                state = (int) Math.min(Integer.MAX_VALUE, Math.max(latency, time));
            }
        }
        return state;
    }

    @Override
    public void handleMessage(Message message) {
        // Only what 150 is handled: message.obj must be a byte array, which is sent as a secure
        // packet with flag 150. A wrong type is caught and nothing is sent.
        if (message != null && message.what == 150) {
            SecureProtocolData data = new SecureProtocolData();
            boolean needSend = true;
            try {
                byte[] src = (byte[]) message.obj;
                data.flag = 150;
                data.isSecure = isSecureEnabled();
                data.source = src;
            } catch (Exception e) {
                needSend = false;
                e.printStackTrace();
            }

            try {
                if (needSend) {
                    sendData(data);
                }
            } catch (IOException e) {
                // A failed write tears down the whole connection.
                close();
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Used as the prefix of every line written by logDebug.
        SocketAddress socketAddress = socket.getRemoteSocketAddress();
        return socketAddress == null ? socket.toString() : socketAddress.toString();
    }

    @Override
    public void connect() throws Exception {
        // The send time is stamped before writing, so the reader's pong handler measures the full
        // round trip.
        pingSentTime = currentTime();
        SecureProtocolData data = new SecureProtocolData();
        data.flag = SecureProtocol.DataPacketType.HEARTBEAT.getType();
        sendData(data);
    }

    @Override
    public void onConnectStart() throws Exception {
        StringBuilder buffer = new StringBuilder();
        // Builds a JSON-like object by hand, with unquoted keys and values appended verbatim; uid
        // u1, no extra info and SDK version 3 give {d:"u1",b:"1",v:"3"}. The t entry appears only
        // when extra info is non-null.
        buffer.append("{")
                .append("d:\"").append(listener.getTunnelUid()).append("\",");

        String extra = listener.getExtraInfo();
        if (extra != null) {
            buffer.append("t:\"").append(extra).append("\",");
        }
        buffer.append("b:\"").append("1").append("\",");
        buffer.append("v:\"").append(listener.getSdkVersion()).append("\"");
        buffer.append("}");
        SecureProtocolData data = new SecureProtocolData();
        data.flag = SecureProtocol.DataPacketType.REGISTER.getType();
        data.securePayload = buffer.toString();
        sendData(data);
    }

    @Override
    public void startReceiving() {
        // Setup runs only on the first call, because pingThread is set here; later calls only
        // resend the handshake.
        if (pingThread == null) {
            encryptManager.addConnection(this);
            Message message = new Message();
            message.what = 1;
            listener.onMessage(this, message);
            // isSecureEnabled always returns true, so a key refresh starts whenever the manager
            // has no key ready; this call does not wait for the key.
            if (!encryptManager.isSecureReady() && isSecureEnabled()) {
                encryptManager.refreshSecureKey();
            }
            pingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!closed) {
                        try {
                            Thread.sleep(30000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Both stamps start at 0, so the first wake-up sends a ping rather than
                        // testing a timeout. With a 60000 ms timeout, a ping sent at one wake-up
                        // is about 30000 ms and then 60000 ms old at the next two, and neither is
                        // strictly greater. The tunnel is therefore closed at the third wake-up,
                        // about 90 seconds after the ping. A timeout of 0 or less turns this check
                        // off.
                        if (pingSentTime > pongTime) {
                            // a ping is still unanswered
                            if (listener.getConnectTimeout() > 0
                                    && (currentTime() - pingSentTime) > listener.getConnectTimeout()) {
                                String host = "";
                                try {
                                    host = socket.getInetAddress().getHostAddress();
                                } catch (Exception e) {
                                }
                                IdleLog.debug("Tunnel ping timeout~");
                                // Reported with code -158 and the remote host address, or an empty
                                // host if the socket has none.
                                NetworkEnv.monitor().pv3(0, "idle_ping_timeout", 0, 1, -158, 0, 0, 0, host);
                                close();
                            }
                        } else {
                            try {
                                IdleLog.debug("Tunnel start ping~.");
                                connect();
                            } catch (Exception e) {
                                e.printStackTrace();
                                close();
                            }
                        }
                    }
                }
            });
            pingThread.start();
        }
        sendHandshake();
    }

    private void sendHandshake() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The handshake carries app id, app version, platform 1 and union id as a distribution
            // request. A JSON error only skips the handshake; a write error closes the connection.
            jsonObject.put("i", NetworkEnv.appId());
            jsonObject.put("v", NetworkEnv.appVersion());
            jsonObject.put("p", 1);
            jsonObject.put("u", NetworkEnv.unionId());
            SecureProtocolData secureProtocolData = new SecureProtocolData();
            secureProtocolData.flag = SecureProtocol.DataPacketType.DISTRIBUTION_REQUEST.getType();
            secureProtocolData.securePayload = jsonObject.toString();
            sendData(secureProtocolData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
    }

    @Override
    public void ping() throws Exception {
        StringBuilder buffer = new StringBuilder();
        // Builds the same text as onConnectStart, but sends it as a distribution request instead
        // of a register packet.
        buffer.append("{")
                .append("d:\"").append(listener.getTunnelUid()).append("\",");

        String extra = listener.getExtraInfo();
        if (extra != null) {
            buffer.append("t:\"").append(extra).append("\",");
        }
        buffer.append("b:\"").append("1").append("\",");
        buffer.append("v:\"").append(listener.getSdkVersion()).append("\"");
        buffer.append("}");
        SecureProtocolData data = new SecureProtocolData();
        data.flag = SecureProtocol.DataPacketType.DISTRIBUTION_REQUEST.getType();
        data.securePayload = buffer.toString();
        sendData(data);
    }

    public boolean isSecureEnabled() {
        return true;
    }

    @Override
    public void send(TunnelRequest tunnelRequest) throws Exception {
        // A secure-only request cannot go out without a ready key, so the listener cancels it and
        // nothing is written.
        if (tunnelRequest.secureOnly && !encryptManager.isSecureReady()) {
            listener.cancelRequest(tunnelRequest.id);
        } else {
            boolean isSecureEnabled = isSecureEnabled();
            if (!encryptManager.isSecureReady() && isSecureEnabled) {
                encryptManager.refreshSecureKey();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", tunnelRequest.method);
            // Null headers become an empty object, so the h field is always present.
            jsonObject.put("h", tunnelRequest.headers == null ? new JSONObject() : tunnelRequest.headers);
            jsonObject.put("u", tunnelRequest.url);
            jsonObject.put("i", tunnelRequest.id);
            // The t field takes the request timeout, then falls back to the heartbeat interval,
            // and is left out when both are 0 or less; a timeout of 0 with an interval of 15000
            // sends t 15000.
            if (tunnelRequest.timeout > 0) {
                jsonObject.put("t", tunnelRequest.timeout);
            } else if (listener.getHeartbeatInterval() > 0) {
                jsonObject.put("t", listener.getHeartbeatInterval());
            }
            SecureProtocolData encryptData = new SecureProtocolData();
            encryptData.flag = SecureProtocol.DataPacketType.HTTP_REQUEST.getType();
            String secText = jsonObject.toString();
            encryptData.securePayload = secText;
            encryptData.isSecure = isSecureEnabled;
            encryptData.id = tunnelRequest.id;
            // The header JSON travels as the secure payload and the request body as raw source
            // bytes; PayloadCodec.encode then fills the framed fields that writePacket uses.
            encryptData.source = tunnelRequest.body;
            encryptData.zip = tunnelRequest.zip;

            encodeAndSendRequest(encryptData, tunnelRequest);
        }
    }

    private void encodeAndSendRequest(SecureProtocolData encryptData, TunnelRequest tunnelRequest) throws IOException {
        PayloadCodec.encode(encryptData);
        // If the packet is not marked secure after encoding, a secure-only request is answered
        // locally with status -146 instead of being sent unencrypted.
        if (tunnelRequest.secureOnly && !encryptData.isSecure) {
            TunnelResponse tunnelResponse = new TunnelResponse();
            tunnelResponse.id = tunnelRequest.id;
            tunnelResponse.statusCode = -146;
            listener.onResponse(tunnelResponse);
        } else {
            writePacket(encryptData.flag, encryptData.payload, encryptData.array,
                    encryptData.isSecure, encryptData.totalLength, encryptData.noSecureLength);
        }
    }

    private void sendData(SecureProtocolData encryptData) throws IOException {
        PayloadCodec.encode(encryptData);
        writePacket(encryptData.flag, encryptData.payload, encryptData.array,
                encryptData.isSecure, encryptData.totalLength, encryptData.noSecureLength);
    }

    /**
     * Synchronized so that packets from caller threads and the ping thread are each written whole
     * and do not interleave on the stream. The stream is fetched here if bindSocket could not get
     * it.
     */
    private synchronized void writePacket(int type, String payload, byte[] array,
                                          boolean isSecure, int totalLength, int noSecureLength) throws IOException {
        if (outputStream == null) {
            outputStream = socket.getOutputStream();
        }
        protocol.write(outputStream, type, payload, array, isSecure, totalLength, noSecureLength);
    }

    private boolean isLogEnabled() {
        return listener.isDebugEnabled();
    }

    private void logDebug(String msg) {
        listener.logMessage(this + " " + msg);
    }

    /**
     * All timestamps come from the listener's clock, so differences such as latency are
     * consistent.
     */
    private long currentTime() {
        return listener.getNowMillis();
    }


    @Override
    public void onReady() {
        // Starts at most one reader per connection, and only once both socket and listener are
        // set; a call made earlier does nothing and can be repeated later.
        if (!receiverStarted && socket != null && listener != null) {
            receiverStarted = true;
            new Thread("tunnel_in") {
                // The reader keeps its own protocol instance, separate from the writer's, so
                // reading takes no lock.
                private SecureProtocol protocol = new SecureProtocol() {
                    @Override
                    public boolean isLogEnabled() {
                        return TunnelConnection.this.isLogEnabled();
                    }

                    @Override
                    public void logDebug(String s) {
                        TunnelConnection.this.logDebug(s);
                    }
                };

                @Override
                public void run() {
                    try {
                        if (inputStream == null) {
                            inputStream = socket.getInputStream();
                        }
                        // The loop ends on a null or flag -1 read, a decrypt failure or an
                        // exception; the finally block then closes the connection in each case.
                        while (socket.isConnected()) {
                            SecureProtocolData result = protocol.read(inputStream);
                            if (result == null || result.flag == -1) {
                                return;
                            }

                            // Encrypted bodies are decrypted in place before dispatch; a failure
                            // ends the reader and closes the tunnel.
                            if (result.isSecure && !PayloadCodec.isEmpty(result.payload)) {
                                try {
                                    decryptPayload(result);
                                } catch (Exception e) {
                                    IdleLog.debug("fail to encrypt data by DES : " + e.getMessage());
                                    return;
                                }
                            }

                            // Key-exchange packets go to the encrypt manager with their flag
                            // copied into encryptFlag.
                            if (SecureProtocol.DataPacketType.isSecureProtocol(result.flag)) {
                                result.encryptFlag = result.flag;
                                encryptManager.sendSecureData(TunnelConnection.this, result);
                            } else if (result.flag == 0) {
                                // Flag 0 is the heartbeat reply: it records pongTime and the round
                                // trip used by getState and the ping thread.
                                pongTime = currentTime();
                                latency = pongTime - pingSentTime;
                                if (isLogEnabled()) {
                                    logDebug("ping in " + latency + "ms");
                                }
                            } else if (result.flag == 2) {
                                dispatchTunnelConfig(result);

                            } else if (result.flag == 3) {
                                // A registration refusal (3) or a full server (6) sets its code
                                // and throws, so close reports -160 or -167.
                                errorCode = -160;
                                throw new Exception("tunnel server register fail");
                            } else if (result.flag == 6) {
                                errorCode = -167;
                                throw new Exception("tunnel server has been full");
                            } else if (result.flag == 83) {
                                dispatchTunnelAddresses(result);
                            } else if (result.flag == 103) {
                                if (result.array != null) {
                                    dispatchResponse(result);
                                }
                            } else if (result.flag == 69) {
                                dispatchErrorResponse(result);
                            } else if (result.flag == 151) {
                                dispatchPayload(result);
                            } else if (result.flag == 70) {
                                // Push packets are dropped when push is disabled in NetworkConfig.
                                if (NetworkConfig.getInstance().isPushEnabled()) {
                                    dispatchPushMessage(result);
                                }
                            } else {
                                if (isLogEnabled()) {
                                    logDebug("unsupported tunnel type " + result);
                                }
                            }
                        }

                    } catch (Exception e) {
                        String stackTrace = Log.getStackTraceString(e);
                        if (isLogEnabled()) {
                            logDebug("recv error :" + stackTrace);
                        }
                        NetworkLogger.log("recv error :" + stackTrace);
                        error = e;
                        // Only IO failures overwrite the code, with -156; other exceptions keep
                        // the code set earlier, such as -160 or -168, or 0.
                        if (e instanceof IOException) {
                            errorCode = -156;
                        }


                    } finally {
                        close();
                    }

                }

                private void dispatchPayload(SecureProtocolData result) {
                    if (result.array != null) {
                        Message msg = new Message();
                        // The raw body bytes are passed on as a message with what 4.
                        msg.what = 4;
                        msg.obj = result.array;
                        listener.onMessage(TunnelConnection.this, msg);
                    }
                }

                private void dispatchTunnelAddresses(SecureProtocolData result) {
                    if (!PayloadCodec.isEmpty(result.array)) {
                        PayloadCodec.DecodeResult decoded = PayloadCodec.decode(result.zip, result.array);
                        if (!PayloadCodec.isEmpty(decoded.text)) {
                            try {
                                // Expects an array of objects with host s and port p; a single bad
                                // entry drops the whole list, and the listener is not called.
                                JSONArray servers = new JSONArray(decoded.text);
                                int count = servers.length();
                                SocketAddress[] addresses = new SocketAddress[count];
                                for (int i = 0; i < count; ++i) {
                                    JSONObject server = servers.getJSONObject(i);
                                    addresses[i] = new InetSocketAddress(server.getString("s"), server.getInt("p"));
                                }
                                listener.onAddressesResolved(TunnelConnection.this, addresses);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                private void dispatchTunnelConfig(SecureProtocolData result) throws Exception {
                    if (!PayloadCodec.isEmpty(result.array)) {
                        PayloadCodec.DecodeResult decoded = PayloadCodec.decode(result.zip, result.array);
                        if (!PayloadCodec.isEmpty(decoded.text)) {
                            try {
                                JSONObject configJson = new JSONObject(decoded.text);
                                // A missing or non-positive t means the server does not offer the
                                // tunnel. This plain Exception is not caught by the JSONException
                                // handler, so it ends the reader and close reports -168.
                                if (configJson.optInt("t") <= 0) {
                                    errorCode = -168;
                                    throw new Exception("tunnel does not support tunnel");
                                }

                                JSONArray wl = configJson.optJSONArray("wl");
                                JSONArray bl = configJson.optJSONArray("bl");
                                // The white list and black list are null when the server leaves
                                // them out.
                                TunnelConfig config = new TunnelConfig(wl, bl);
                                if (isLogEnabled()) {
                                    logDebug("tunnel reged, wl=" + wl + ", bl=" + bl);
                                }
                                listener.onTunnelReady(TunnelConnection.this, config);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                private void dispatchResponse(SecureProtocolData result) {
                    TunnelResponse tunnelResponse = new TunnelResponse();
                    try {
                        PayloadCodec.DecodeResult decoded = PayloadCodec.decode(result.zip, result.array);
                        JSONObject payload = new JSONObject(decoded.text);
                        // i and c are required, so a response missing either is printed and
                        // dropped; s is optional and defaults to -1.
                        tunnelResponse.id = payload.getString("i");
                        tunnelResponse.statusCode = payload.getInt("c");
                        tunnelResponse.headers = payload.optJSONObject("h");
                        tunnelResponse.body = decoded.body;
                        result.encryptFlag = payload.optInt("s", -1);

                        listener.onResponse(tunnelResponse);
                        // The response is delivered first; a secure-exception flag is then also
                        // forwarded to the encrypt manager.
                        if (SecureProtocol.DataPacketType.isSecureException(result.encryptFlag)) {
                            encryptManager.sendSecureData(TunnelConnection.this, result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void dispatchErrorResponse(SecureProtocolData result) {
                    // Entry is gated on the header payload, while the decoded text comes from the
                    // body array; the request id is read from the header JSON.
                    if (!PayloadCodec.isEmpty(result.payload)) {
                        PayloadCodec.DecodeResult decoded = PayloadCodec.decode(result.zip, result.array);
                        if (!PayloadCodec.isEmpty(decoded.text)) {
                            TunnelResponse tunnelResponse = new TunnelResponse();
                            try {
                                JSONObject payload = new JSONObject(decoded.text);
                                if (!PayloadCodec.isEmpty(result.payload)) {
                                    JSONObject jo = new JSONObject(result.payload);
                                    if (jo.has("i")) {
                                        tunnelResponse.id = jo.getString("i");
                                    }
                                }
                                if (payload.has("s")) {
                                    result.encryptFlag = payload.getInt("s");
                                    // Each of four known s values maps to a status from -140 to
                                    // -143; any other value keeps the response's default status.
                                    if (result.encryptFlag == SecureProtocol.DataPacketType.KEY_EXPIRED_RESPONSE.getType()) {
                                        tunnelResponse.statusCode = -140;
                                    } else if (result.encryptFlag == SecureProtocol.DataPacketType.TID_NOEXIST_RESPONSE.getType()) {
                                        tunnelResponse.statusCode = -141;
                                    } else if (result.encryptFlag == SecureProtocol.DataPacketType.KEY_NOEXIST_RESPONSE.getType()) {
                                        tunnelResponse.statusCode = -142;
                                    } else if (result.encryptFlag == SecureProtocol.DataPacketType.KEY_TIMEOUT_RESPONSE.getType()) {
                                        tunnelResponse.statusCode = -143;
                                    }
                                    // A response without an id is not delivered, but the packet
                                    // still reaches the encrypt manager.
                                    if (!TextUtils.isEmpty(tunnelResponse.id)) {
                                        listener.onResponse(tunnelResponse);
                                    }
                                    encryptManager.sendSecureData(TunnelConnection.this, result);
                                } else {
                                    // Without s the response gets -144 and is delivered even when
                                    // no id was found.
                                    tunnelResponse.statusCode = -144;
                                    listener.onResponse(tunnelResponse);
                                }
                            } catch (Exception ignored) {
                            }
                        }

                    }
                }

                private void decryptPayload(SecureProtocolData result) throws Exception {
                    JSONObject jsonObject = new JSONObject(result.payload);
                    // The header's b and t fields resolve the key. If either is missing or empty,
                    // or no key resolves, the array stays as received. A header that is not JSON
                    // throws and ends the reader.
                    if (jsonObject.has("b") && jsonObject.has("t")) {
                        String b = jsonObject.getString("b");
                        String t = jsonObject.getString("t");
                        if (!PayloadCodec.isEmpty(b) && !PayloadCodec.isEmpty(t)) {
                            String secureKey = encryptManager.resolveSecureKey(t, b);
                            if (!PayloadCodec.isEmpty(secureKey)) {
                                result.array = encryptManager.decrypt(result.array, secureKey);
                                logDebug("decryptData,b2key value : ");
                            }
                        }
                    }
                }

                private void dispatchPushMessage(SecureProtocolData result) {
                    try {
                        // The body is parsed as JSON using the platform charset; s defaults to 0
                        // and i to null.
                        JSONObject jo = new JSONObject(new String(result.array));
                        int status = jo.optInt("s", 0);
                        String id = jo.optString("i", null);
                        listener.onTunnelResponse(TunnelConnection.this, status, id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

    @Override
    public void bindSocket(Socket sc) {
        // A null argument keeps any socket bound earlier.
        if (sc != null) {
            this.socket = sc;
        }
        if (this.socket != null) {
            try {
                // Streams are fetched eagerly here; a failure leaves them null, and writePacket
                // and the reader fetch them again when used.
                this.outputStream = this.socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                this.inputStream = this.socket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public Socket getSocket() {
        return this.socket;
    }

    @Override
    public void setAttachment(Object attachment) {
        this.userData = attachment;
    }

    @Override
    public InetAddress getLocalAddress() {
        return this.socket != null ? this.socket.getLocalAddress() : null;
    }

    @Override
    public Object getAttachment() {
        return this.userData;
    }

    @Override
    public long getCreateTime() {
        // Returns the time the latest ping was sent, 0 before any.
        return this.pingSentTime;
    }

    @Override
    public long getLastActiveTime() {
        // The time of the last heartbeat reply, 0 before any.
        return this.pongTime;
    }

    @Override
    public boolean trySend(SecureProtocolData encryptData) {
        // Reports failure through the return value instead of throwing; an IO error also closes
        // the connection.
        boolean success = true;
        try {
            sendData(encryptData);
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
            this.close();
        }

        return success;
    }
}
