/*
 * A single shared object that manages the session key for tunnel traffic. Connections added
 * through addConnection are candidates for refreshSecureKey, which picks a random connected,
 * secure-enabled one and asks SocketSecureProcess to create a key over it. Sessions and the tunnel
 * token live in SecureKeyStore. loadSecureInfo restores a cached session and saveSecureInfo
 * persists the current one, both as a JSON record sealed with PayloadCodec under the cache's
 * secure key. The ready flag stops refreshSecureKey and enables buildSecureHeader. Listener
 * notifications go to every registered StateListener while holding the listener list's monitor.
 */
package dianping.com.idleshark.encrypt.Encrypt;

import com.dianping.nvnetwork.tunnel.Encrypt.CacheSecureInfo;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureManager;

import dianping.com.idleshark.encrypt.Encrypt.SecureKeyStore.SecureSession;
import dianping.com.idleshark.encrypt.codec.PayloadCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class TunnelEncryptManager implements EncryptHandler {
    //=================================================
    // Encrypt Components
    //=================================================
    private ReentrantLock lock = new ReentrantLock();
    private ArrayList<EncryptCallback> connections = new ArrayList<>();
    private final List<StateListener> listeners=new ArrayList<>();

    /**
     * Lets only one refreshSecureKey call select a connection and request a key at a time.
     */
    private AtomicBoolean updating = new AtomicBoolean(false);
    /**
     * True once a usable session is known; while it is true, refreshSecureKey does nothing.
     */
    private AtomicBoolean ready = new AtomicBoolean(false);

    private SocketSecureProcess secureProcess;
    private SecureKeyStore keyStore;

    /**
     * Set only by loadSecureInfo; until then saveSecureInfo and clearSecureInfo leave the cache
     * untouched.
     */
    private CacheSecureInfo cacheInfo;
    private static volatile TunnelEncryptManager instance;

    /**
     * EncryptConfig is initialized before the collaborators are fetched, and this manager
     * registers itself with secureProcess so the process can call back into it.
     */
    private TunnelEncryptManager() {
        EncryptConfig.getInstance().init();

        secureProcess=SocketSecureProcess.getInstance();
        keyStore= SecureKeyStore.getInstance();
        secureProcess.setEncryptHandler(this);
    }

    public synchronized void sendSecureData(EncryptCallback ec, SecureProtocolData secureProtocolData){
        secureProcess.sendSecureData(ec, secureProtocolData);
    }

    public void reportSecureInfo(String channel, String version, String platform, String development) {
        if(secureProcess != null)
            secureProcess.reportSecureInfo(channel, version, platform, development);
    }

    public void setEnabled(boolean enabled) {
        if(secureProcess != null)
            secureProcess.setEnabled(enabled);
    }

    /**
     * Double-checked lazy creation; instance is volatile, so a thread that sees it as non-null
     * also sees the fields set by the constructor. The lock object is SocketSecureManager.class.
     */
    public static TunnelEncryptManager getInstance(){
        if(instance==null){
            synchronized (SocketSecureManager.class){
                if(instance==null){
                    instance=new TunnelEncryptManager();
                }
            }
        }

        return instance;
    }

    // Restores a cached session, decrypting it with the cache's secure key.
    public void loadSecureInfo(CacheSecureInfo cacheInfo) {
        // A null cache changes nothing; a non-null one is kept for later saves even if restoring
        // the session then fails.
        if (cacheInfo != null) {
            this.cacheInfo = cacheInfo;
            String secureInfo = cacheInfo.readSecureInfoFromCache();
            SecureSession mSecureInfo = new SecureSession();

            if (!PayloadCodec.isEmpty(secureInfo)
                    && cacheInfo.getSecureKey() != null) {
                try {
                    // Reverses saveSecureInfo: decode the stored text, decrypt it with the cache
                    // key bytes, then parse JSON whose keys b, a, c and t hold the session id,
                    // secret key, timestamp and tunnel token; a missing key makes the getter
                    // throw.
                    byte[] data = PayloadCodec.decode(secureInfo.trim());
                    byte[] k = cacheInfo.getSecureKey().getBytes();
                    byte[] decodeBytes = PayloadCodec.decrypt(data, k);
                    String decodeString = new String(decodeBytes);
                    JSONObject jsonObject = new JSONObject(decodeString);
                    mSecureInfo.sessionId = jsonObject.getString("b");
                    mSecureInfo.secretKey = jsonObject.getString("a");
                    mSecureInfo.timestamp = jsonObject.getLong("c");
                    // The token goes into the shared key store before the session is checked, so a
                    // record that fails isValid still replaces the stored token.
                    keyStore.tunnelToken = jsonObject.getString("t");

                    // Only a valid session with a non-empty token is saved and marks the manager
                    // ready, and the process is then told that a key was created.
                    if (mSecureInfo.isValid() && !PayloadCodec.isEmpty(keyStore.tunnelToken)) {
                        keyStore.saveSession(mSecureInfo.sessionId, mSecureInfo.secretKey, mSecureInfo.timestamp);
                        ready.set(true);
                        secureProcess.updateStatus(SocketSecureProcess.AddSecureStatus.SUCCESS_CREATE_KEY);
                    }
                } catch (Exception e) {
                    // Any decode, decrypt or JSON failure is printed and leaves ready unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

    // Picks a random available connection.
    private EncryptCallback selectConnection() {
        lock.lock();

        try{
            if(!connections.isEmpty()){
                // Shuffling and then taking the first connected, secure-enabled entry yields a
                // random eligible connection, and it also leaves the list reordered. The method
                // returns null when the list is empty or no entry qualifies.
                Collections.shuffle(connections);

                Iterator<EncryptCallback> iterator = connections.iterator();
                while (iterator.hasNext()) {
                    EncryptCallback c = iterator.next();
                    if (c.isConnected() && c.isSecureEnabled()) {
                        return c;
                    }
                }
            }
        } finally {
            lock.unlock();
        }

        return null;
    }

    @Override
    public void refreshSecureKey() {
        // compareAndSet lets one caller through while the others return at once without waiting.
        // If no eligible connection exists, no key is requested. updating is reset afterwards
        // whether or not a connection was found, so a later call can retry.
        if (!ready.get() && updating.compareAndSet(false, true)) {
            EncryptCallback c = selectConnection();
            if (c != null) {
                secureProcess.createSecureKey(c);
            }
            updating.set(false);
        }
    }

    @Override
    public byte[] encrypt(byte[] raw, String key) throws Exception {
        // The key string is turned into bytes with the platform default charset, and decrypt does
        // the same, so both sides must use matching charsets.
        return PayloadCodec.encrypt(raw, key.getBytes());
    }

    /**
     * Returns the secret key of the session found by seed, but only when tunnel equals the stored
     * token. If it does not, or no such session exists, the result is an empty string. A null
     * tunnel throws.
     */
    public synchronized String resolveSecureKey(String tunnel, String seed) {
        String key = "";
        if (tunnel.equals(keyStore.tunnelToken)) {
            SecureSession s = keyStore.findSession(seed);
            if (s != null) {
                key = s.secretKey;
            }
        }
        return key;
    }

    @Override
    public byte[] decrypt(byte[] raw, String key) throws Exception {
        return PayloadCodec.decrypt(raw, key.getBytes());
    }

    public SecureHeader buildSecureHeader(String sn){
        SecureSession s = keyStore.currentSession();
        SecureHeader header = new SecureHeader();
        String t = keyStore.tunnelToken;

        // If there is no current session, the manager is not ready, or the token or secret key is
        // empty, the returned header keeps both fields null.
        if(s != null && isSecureReady() && !PayloadCodec.isEmpty(t) && !PayloadCodec.isEmpty(s.secretKey)){
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("b", s.sessionId);
                jObject.put("t", t);
                jObject.put("i", sn);

                // payload and key are assigned only after every put succeeds, so a JSON failure
                // also leaves both null.
                header.payload = jObject.toString();
                header.key = s.secretKey;
            }catch (Exception e){}
        }

        return header;
    }

    /**
     * Setting false lets refreshSecureKey request a key again; setting true stops it from doing
     * so.
     */
    public void setSecureReady(boolean ready) {
        this.ready.set(ready);
    }

    @Override
    public boolean isSecureReady(){
        return ready.get();
    }

    @Override
    public void addConnection(EncryptCallback connection) {
        lock.lock();

        try{
            connections.add(connection);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void removeConnection(EncryptCallback connection) {
        // Matches by identity, not equals. Each identical entry is closed through secureProcess
        // and collected first, then removed after the loop, because removing inside the for-each
        // would throw ConcurrentModificationException.
        lock.lock();
        ArrayList<EncryptCallback> removeCons=new ArrayList<>();

        try{
            if (!connections.isEmpty()) {
                for (EncryptCallback c : connections) {
                    if (c == connection) {
                        removeCons.add(c);
                        closeConnection(c);
                    }
                }
            }
            if (!removeCons.isEmpty()) {
                connections.removeAll(removeCons);
            }
        } finally {
            lock.unlock();
        }
    }

    private synchronized void closeConnection(EncryptCallback c){
        secureProcess.closeConnection(c);
    }

    public synchronized void saveSecureInfo() {
        SecureSession mSecureInfo = keyStore.currentSession();

        // Writes nothing unless a valid session and a non-empty token exist; the record uses the
        // same four keys that loadSecureInfo reads.
        if (mSecureInfo != null && mSecureInfo.isValid()
                && !PayloadCodec.isEmpty(keyStore.tunnelToken)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("t", keyStore.tunnelToken);
                jsonObject.put("c", mSecureInfo.timestamp);
                jsonObject.put("b", mSecureInfo.sessionId);
                jsonObject.put("a", mSecureInfo.secretKey);

                String data = jsonObject.toString();
                // Without a cache from loadSecureInfo, the JSON is built but not stored.
                if (cacheInfo != null) {
                    byte[] encrypt = PayloadCodec.encrypt(
                            data.getBytes(), cacheInfo.getSecureKey().getBytes());

                    // The encoded text is trimmed before storing, because Base64 output with
                    // DEFAULT flags ends with a line break.
                    data = PayloadCodec.encode(encrypt);
                    cacheInfo.writeSecureInfo2Cache(data.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifyStateChanged(boolean success, String message,int code) {
        // addListener and removeListener lock the same list, so registration waits until a
        // notification pass finishes.
        synchronized (listeners) {
            for (StateListener l : listeners) {
                l.onStateChanged(success, message,code);
            }
        }
    }

    protected void notifyEventFailed(boolean success, String message,int code) {
        synchronized (listeners) {
            for (StateListener l : listeners) {
                l.onEventFailed(success, message,code);
            }
        }
    }

    /**
     * Removes only the cached copy; the in-memory session and the ready flag are unchanged.
     */
    public synchronized void clearSecureInfo(){
        if(cacheInfo != null)
            cacheInfo.removeSecureInfoFromCache();
    }

    public void addListener(StateListener mListener) {
        synchronized (listeners) {
            listeners.add(mListener);
        }
    }

    public void removeListener(StateListener mListener) {
        synchronized (listeners) {
            listeners.remove(mListener);
        }
    }

    public interface StateListener {
         void onStateChanged(boolean isSuccess, String message,int code);
         void onEventFailed(boolean isSuccess, String message,int code);
    }

    /**
     * Result of buildSecureHeader: payload is the JSON to send and key is the secret to encrypt
     * with; both are null when no usable session exists.
     */
    public static class SecureHeader{
        public String payload;
        public String key;
    }
}
