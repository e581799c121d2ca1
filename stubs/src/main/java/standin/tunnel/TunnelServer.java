// Loopback stand-in for the idle tunnel server: registers connections, hands out its own address, answers heartbeats, makes session keys, carries HTTP requests to loopback servers and pushes to registered push commands.
package standin.tunnel;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.tool.SecureTools;

import dianping.com.idleshark.encrypt.codec.DesCipher;
import dianping.com.idleshark.encrypt.codec.PayloadCodec;
import dianping.com.idleshark.encrypt.codec.RsaCipher;
import dianping.com.idleshark.encrypt.protocol.SecureProtocol;
import dianping.com.idleshark.encrypt.protocol.SecureProtocol.DataPacketType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Speaks SecureProtocol on 127.0.0.1. Each packet it gets is kept (type and text) for a look.
 * Secure packets are opened with the session named in their header; an unknown token or session
 * is answered with the matching key error. HTTP requests go on only to loopback hosts; any other
 * host, or a failed request, gets the server's own 502. Push frames (150: operation, name hash,
 * name) register and drop push commands per connection; push sends a 151 frame (name hash,
 * message id, data) to each connection that registered the name.
 */
public class TunnelServer {

    public static class Packet {
        public final int type;
        public final boolean secure;
        public final String text;

        Packet(int type, boolean secure, String text) {
            this.type = type;
            this.secure = secure;
            this.text = text;
        }
    }

    private final ServerSocket server;
    private final String token = UUID.randomUUID().toString();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final List<Packet> packets = new CopyOnWriteArrayList<Packet>();
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
    private final Map<OutputStream, Map<String, Character>> pushCommands = new ConcurrentHashMap<OutputStream, Map<String, Character>>();
    private final AtomicLong pushIds = new AtomicLong();
    private Thread acceptThread;

    private TunnelServer(ServerSocket server) {
        this.server = server;
    }

    public static TunnelServer start() throws IOException {
        final TunnelServer tunnel = new TunnelServer(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
        Thread accept = new Thread("tunnel_standin") {
            @Override
            public void run() {
                tunnel.acceptLoop();
            }
        };
        accept.setDaemon(true);
        tunnel.acceptThread = accept;
        accept.start();
        return tunnel;
    }

    public InetSocketAddress address() {
        return new InetSocketAddress(server.getInetAddress(), server.getLocalPort());
    }

    /**
     * Returns once the accept thread has ended, so the port refuses new connections and a
     * connection accepted while closing is closed too.
     */
    public void stop() throws IOException {
        server.close();
        try {
            acceptThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Socket s : clients) {
            s.close();
        }
    }

    public List<Packet> packets(DataPacketType type) {
        List<Packet> found = new CopyOnWriteArrayList<Packet>();
        for (Packet p : packets) {
            if (p.type == type.getType()) {
                found.add(p);
            }
        }
        return found;
    }

    /**
     * Sends data to the connections that registered the push command; returns how many did.
     */
    public int push(String name, byte[] data) throws IOException {
        int sent = 0;
        for (Map.Entry<OutputStream, Map<String, Character>> connection : pushCommands.entrySet()) {
            Character hash = connection.getValue().get(name);
            if (hash != null) {
                byte[] frame = ByteBuffer.allocate(10 + data.length).putChar(hash)
                        .putLong(pushIds.incrementAndGet()).put(data).array();
                send(new SecureProtocol(), connection.getKey(), 151, null, frame, false);
                sent++;
            }
        }
        return sent;
    }

    /**
     * Drops every session key, as a server restart would; secure packets then get KEY_NOEXIST.
     */
    public void forgetSessions() {
        sessions.clear();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                if (server.isClosed()) {
                    socket.close();
                    return;
                }
                clients.add(socket);
                Thread connection = new Thread("tunnel_standin_conn") {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                };
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        SecureProtocol protocol = new SecureProtocol();
        OutputStream out = null;
        try {
            InputStream in = socket.getInputStream();
            out = socket.getOutputStream();
            SecureProtocolData packet;
            while ((packet = protocol.read(in)) != null) {
                String key = null;
                JSONObject header = packet.payload == null ? new JSONObject() : new JSONObject(packet.payload);
                byte[] plain = packet.array;
                if (packet.isSecure) {
                    key = sessions.get(header.optString("b"));
                    int error = !token.equals(header.optString("t")) ? DataPacketType.TID_NOEXIST_RESPONSE.getType()
                            : key == null ? DataPacketType.KEY_NOEXIST_RESPONSE.getType() : 0;
                    if (error != 0) {
                        send(protocol, out, 69, new JSONObject().put("i", header.optString("i")).toString(),
                                PayloadCodec.pack(new JSONObject().put("s", error).toString(), null), false);
                        continue;
                    }
                    plain = DesCipher.decrypt(packet.array, key.getBytes());
                }
                PayloadCodec.DecodeResult data = PayloadCodec.decode(packet.zip, plain);
                packets.add(new Packet(packet.flag, packet.isSecure, data.text));
                answer(protocol, out, packet.flag, data, key == null ? null : header);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            clients.remove(socket);
            if (out != null) {
                pushCommands.remove(out);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(SecureProtocol protocol, OutputStream out, int type, PayloadCodec.DecodeResult data,
                        JSONObject session) throws Exception {
        if (type == DataPacketType.HEARTBEAT.getType()) {
            send(protocol, out, 0, null, PayloadCodec.pack(null, null), false);
        } else if (type == DataPacketType.REGISTER.getType()) {
            JSONObject config = new JSONObject().put("t", 1).put("wl", new JSONArray()).put("bl", new JSONArray());
            send(protocol, out, 2, null, PayloadCodec.pack(config.toString(), null), false);
        } else if (type == DataPacketType.DISTRIBUTION_REQUEST.getType()) {
            JSONArray servers = new JSONArray().put(new JSONObject()
                    .put("s", server.getInetAddress().getHostAddress()).put("p", server.getLocalPort()));
            send(protocol, out, 83, null, PayloadCodec.pack(servers.toString(), null), false);
        } else if (type == DataPacketType.CREATE_KEY_REQUEST.getType()) {
            byte[] publicKey = SecureTools.decryptBASE64(new JSONObject(data.text).getString("k"));
            String sessionId = UUID.randomUUID().toString().substring(0, 8);
            String secretKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            sessions.put(sessionId, secretKey);
            JSONObject sealed = new JSONObject().put("a", secretKey).put("b", sessionId)
                    .put("c", System.currentTimeMillis()).put("t", token);
            send(protocol, out, DataPacketType.CREATE_KEY_RESPONSE.getType(), null, PayloadCodec.pack(null,
                    RsaCipher.encryptWithPublicKey(sealed.toString().getBytes(StandardCharsets.UTF_8), publicKey)), false);
        } else if (type == 150 && data.body != null && data.body.length >= 4) {
            ByteBuffer frame = ByteBuffer.wrap(data.body);
            char op = frame.getChar();
            char hash = frame.getChar();
            String name = new String(data.body, 4, data.body.length - 4, StandardCharsets.UTF_8);
            if (!pushCommands.containsKey(out)) {
                pushCommands.put(out, new ConcurrentHashMap<String, Character>());
            }
            if (op == 1) {
                pushCommands.get(out).put(name, hash);
            } else if (op == 2) {
                pushCommands.get(out).remove(name);
            }
        } else if (type == DataPacketType.HTTP_REQUEST.getType()) {
            JSONObject request = new JSONObject(data.text);
            String id = request.getString("i");
            send(protocol, out, 70, null, new JSONObject().put("s", 1).put("i", id).toString().getBytes(StandardCharsets.UTF_8), false);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            JSONObject result;
            try {
                result = forward(request, data.body, body);
            } catch (IOException e) {
                body.reset();
                body.write(String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                result = new JSONObject().put("c", 502).put("h", new JSONObject());
            }
            result.put("i", id);
            byte[] plain = PayloadCodec.pack(result.toString(), body.toByteArray());
            if (session == null) {
                send(protocol, out, 103, null, plain, false);
            } else {
                String sessionId = session.getString("b");
                String reply = new JSONObject().put("b", sessionId).put("t", token).toString();
                send(protocol, out, 103, reply, DesCipher.encrypt(plain, sessions.get(sessionId).getBytes()), true);
            }
        }
    }

    private void send(SecureProtocol protocol, OutputStream out, int type, String header, byte[] array, boolean secure)
            throws IOException {
        int headerLength = header == null ? 0 : header.getBytes(StandardCharsets.UTF_8).length;
        synchronized (out) {
            protocol.write(out, type, header, array, secure, headerLength + array.length, headerLength);
        }
    }

    /**
     * {c: status, h: headers} of the HTTP answer, its body written to body. An https URL is
     * fetched by plain HTTP: the loopback stand-ins speak no TLS.
     */
    private static JSONObject forward(JSONObject request, byte[] requestBody, ByteArrayOutputStream body) throws Exception {
        URL url = new URL(request.getString("u").replaceFirst("^https:", "http:"));
        if (!url.getHost().startsWith("127.") && !url.getHost().equals("localhost")) {
            throw new IOException("the tunnel stand-in reaches loopback hosts only");
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(request.optInt("t", 15000));
        connection.setRequestMethod(request.optString("m", "GET"));
        JSONObject headers = request.optJSONObject("h");
        for (Iterator<String> names = headers.keys(); names.hasNext(); ) {
            String name = names.next();
            connection.setRequestProperty(name, headers.getString(name));
        }
        if (requestBody != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(requestBody);
        }
        int status = connection.getResponseCode();
        JSONObject answerHeaders = new JSONObject();
        for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
            if (h.getKey() != null) {
                answerHeaders.put(h.getKey(), h.getValue().get(0));
            }
        }
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in != null) {
            body.write(in.readAllBytes());
            in.close();
        }
        return new JSONObject().put("c", status).put("h", answerHeaders);
    }
}
