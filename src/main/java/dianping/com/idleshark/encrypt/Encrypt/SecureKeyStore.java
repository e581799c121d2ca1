package dianping.com.idleshark.encrypt.Encrypt;

import dianping.com.idleshark.encrypt.codec.PayloadCodec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session keys the tunnel server gave, by session id, and the tunnel token they belong to.
 * The newest session encrypts what is sent; older ones still decrypt late answers.
 */
public class SecureKeyStore {

    public static class SecureSession {
        public String sessionId;
        public String secretKey;
        public long timestamp;

        public boolean isValid() {
            return !PayloadCodec.isEmpty(sessionId) && !PayloadCodec.isEmpty(secretKey) && timestamp > 0;
        }
    }

    private static final SecureKeyStore INSTANCE = new SecureKeyStore();

    public volatile String tunnelToken;
    private final Map<String, SecureSession> sessions = new ConcurrentHashMap<String, SecureSession>();
    private volatile SecureSession current;

    public static SecureKeyStore getInstance() {
        return INSTANCE;
    }

    public void saveSession(String sessionId, String secretKey, long timestamp) {
        SecureSession session = new SecureSession();
        session.sessionId = sessionId;
        session.secretKey = secretKey;
        session.timestamp = timestamp;
        sessions.put(sessionId, session);
        current = session;
    }

    public SecureSession findSession(String sessionId) {
        return sessions.get(sessionId);
    }

    public SecureSession currentSession() {
        return current;
    }

    /**
     * Forgets every session, after the server refused the key.
     */
    public void clear() {
        sessions.clear();
        current = null;
    }
}
