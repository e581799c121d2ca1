/*
 * Keeps the process's push command registrations and talks to the push connector only through bus
 * messages whose arg1 is the connector's magic value. Registrations live in a map from name hash
 * to a copy-on-write list, so the bus thread can walk a list while callers add to it or remove
 * from it. A connect event replays a register frame for every stored command and then drains the
 * send queue; a disconnect only changes the state. When no tunnel is up, send and register ask the
 * connector to connect. Every state change goes to the listeners.
 */
package com.dianping.sharkpush;

import android.os.Message;

import com.dianping.nvnetwork.util.NetLog;
import com.dianping.nvnetwork.util.RxBus;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The process's push commands, kept under the hash of their name. Frames go up to the push
 * connector as bus messages 150: operation, name hash and name. The server keeps registrations
 * per connection, so each new tunnel hears every registered name again; sends wait in a queue
 * until a tunnel stands. A pushed frame (message 151: name hash, message id, data) goes to each
 * command registered under its hash.
 */
public class TunnelClient {

    /**
     * Called only when the state really changes, with one of the STATE_ values, on whatever thread
     * made the change: the bus's io thread for tunnel events, or the caller's thread when a
     * request starts a connect.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    static final int STATE_DISCONNECTED = 0;
    static final int STATE_CONNECTING = 1;
    static final int STATE_CONNECTED = 2;
    /**
     * Operation codes, written as the first two bytes of each frame.
     */
    static final char OP_REGISTER = 1;
    static final char OP_UNREGISTER = 2;
    static final char OP_SEND = 3;
    private static final int MSG_SEND = 150;
    private static final int MSG_PUSH = 151;

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * client.
     */
    private static volatile TunnelClient instance;

    /**
     * Keyed by ByteUtils.hash of the name. Different names with the same hash share one list,
     * which is why unregister compares names, and why a push to that hash reaches all of them.
     */
    private final ConcurrentHashMap<Integer, List<PushCommand>> commands = new ConcurrentHashMap<Integer, List<PushCommand>>();
    /**
     * Frames waiting for a tunnel; flush drains them in the order they were added.
     */
    private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<byte[]>();
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();
    private volatile int state = STATE_DISCONNECTED;

    public static TunnelClient getInstance() {
        if (instance == null) {
            synchronized (TunnelClient.class) {
                if (instance == null) {
                    instance = new TunnelClient();
                }
            }
        }
        return instance;
    }

    private TunnelClient() {
        // Bus messages are handled on the io scheduler, not on the thread that posted them.
        RxBus.getInstance().toObservable(Message.class).observeOn(Schedulers.io()).subscribe(new Action1<Message>() {
            @Override
            public void call(Message msg) {
                // The bus is shared, so only messages carrying the connector's magic arg1 are
                // treated as push traffic.
                if (msg.arg1 != PushConnector.MAGIC_ARG) {
                    return;
                }
                if (msg.what == PushConnector.MSG_TUNNEL_CONNECTED) {
                    setState(STATE_CONNECTED);
                    // The register frames are posted before flush, so on the bus they come ahead
                    // of the queued sends.
                    for (List<PushCommand> list : commands.values()) {
                        for (PushCommand command : list) {
                            post(frame(OP_REGISTER, command.getName()));
                        }
                    }
                    flush();
                } else if (msg.what == PushConnector.MSG_TUNNEL_DISCONNECTED) {
                    setState(STATE_DISCONNECTED);
                } else if (msg.what == MSG_PUSH) {
                    dispatch((byte[]) msg.obj);
                }
            }
        });
        // PushManager.start connects before making the client, so a tunnel may already stand.
        if (PushManager.getStatus() == PushConnector.MSG_TUNNEL_CONNECTED) {
            // No listener can be attached yet, so this change notifies nobody.
            setState(STATE_CONNECTED);
        }
    }

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public int getQueueSize() {
        return sendQueue.size();
    }

    public void send(String cmd) {
        // The frame is always queued first. When connected it is flushed at once; otherwise it
        // waits for the connect event, and a connect is requested.
        sendQueue.add(frame(OP_SEND, cmd));
        if (isConnected()) {
            flush();
        } else {
            requestConnect();
        }
    }

    /**
     * False when an equal command (same name, type and callback) is already registered.
     */
    public boolean register(PushCommand command) {
        int hash = ByteUtils.hash(command.getName());
        List<PushCommand> list = commands.get(hash);
        if (list == null) {
            // putIfAbsent followed by a re-read: if two threads race, both end up holding the one
            // list that won.
            commands.putIfAbsent(hash, new CopyOnWriteArrayList<PushCommand>());
            list = commands.get(hash);
        }
        if (list.contains(command)) {
            return false;
        }
        list.add(command);
        // While disconnected nothing is posted, because the connect event replays this command
        // together with the rest.
        if (isConnected()) {
            post(frame(OP_REGISTER, command.getName()));
        } else {
            requestConnect();
        }
        return true;
    }

    /**
     * The server forgets the name once no command of that name is left.
     */
    public void unregister(PushCommand command) {
        List<PushCommand> list = commands.get(ByteUtils.hash(command.getName()));
        // Returns quietly when the command was never registered.
        if (list == null || !list.remove(command)) {
            return;
        }
        // Another command with the same name keeps the server's registration alive. The list may
        // also hold other names that share the hash, hence the name check.
        for (PushCommand other : list) {
            if (other.getName().equals(command.getName())) {
                return;
            }
        }
        // When disconnected no frame is needed: the command is already gone from the map, so the
        // next connect will not re-register it.
        if (isConnected()) {
            post(frame(OP_UNREGISTER, command.getName()));
        }
    }

    private void dispatch(byte[] frame) {
        // Frame layout: the name hash is read from the start, bytes 2 to 9 hold the message id and
        // the rest is the payload. For example, a 14-byte frame carries 4 data bytes.
        char hash = ByteUtils.toChar(frame);
        long id = ByteUtils.toLong(Arrays.copyOfRange(frame, 2, 10));
        byte[] data = Arrays.copyOfRange(frame, 10, frame.length);
        // The char hash is widened to int to match the map's Integer keys.
        List<PushCommand> list = commands.get((int) hash);
        if (list != null) {
            for (PushCommand command : list) {
                if (PushManager.debugEnabled) {
                    NetLog.debug("push " + id + " to " + command.getName());
                }
                // Callbacks run one after another on the bus's io thread.
                command.getCallback().onPush(command.getName(), data);
            }
        }
    }

    private void flush() {
        byte[] frame;
        // poll returns null once the queue is empty, which ends the loop. Frames that other
        // threads add meanwhile go out in the same pass.
        while ((frame = sendQueue.poll()) != null) {
            post(frame);
        }
    }

    private void requestConnect() {
        // Only a disconnected client moves to connecting, but a connect request is posted every
        // time.
        if (state == STATE_DISCONNECTED) {
            setState(STATE_CONNECTING);
        }
        Message msg = new Message();
        msg.what = PushConnector.MSG_CONNECT;
        msg.arg1 = PushConnector.MAGIC_ARG;
        RxBus.getInstance().post(msg);
    }

    private void setState(int newState) {
        // Repeating the current state notifies no one.
        if (state != newState) {
            state = newState;
            for (StateListener listener : listeners) {
                listener.onStateChanged(newState);
            }
        }
    }

    private static void post(byte[] frame) {
        Message msg = new Message();
        msg.what = MSG_SEND;
        msg.arg1 = PushConnector.MAGIC_ARG;
        msg.obj = frame;
        RxBus.getInstance().post(msg);
    }

    private static byte[] frame(char op, String name) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        // Two bytes of op, two bytes of the name hash cut to a char, then the UTF-8 name. For the
        // name "ab" that is 4 + 2 = 6 bytes.
        return ByteBuffer.allocate(4 + text.length).putChar(op).putChar((char) ByteUtils.hash(name)).put(text).array();
    }
}
