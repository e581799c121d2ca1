/*
 * Static entry point for push: start creates one PushConnector and passes TunnelClient state
 * changes on to the listeners, while send, register, unregister and getQueueSize hand their work
 * to TunnelClient. start, send, register, unregister and getQueueSize act only in the main
 * process; elsewhere they do nothing or return -1. register splits a '|'-separated command string
 * into PushCommand objects and files the accepted ones under one generated id, which unregister
 * later uses to remove all of them.
 */
package com.dianping.sharkpush;

import android.text.TextUtils;

import com.dianping.networklog.ProcessUtils;
import com.dianping.nvnetwork.NetworkEnv;
import com.dianping.nvnetwork.util.NetLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushManager {

    private static final String TAG = "sharkpush";
    static boolean debugEnabled = NetworkEnv.isDebug();
    private static volatile PushConnector tunnel = null;
    /**
     * Starts true, so a first report of STATE_CONNECTED notifies no one, while a first report of
     * any other state calls onStatusChanged(false).
     */
    private static AtomicBoolean connected = new AtomicBoolean(true);
    /**
     * Copy-on-write lets the notify loop run while listeners are added or removed.
     */
    private static CopyOnWriteArrayList<PushListener> listeners = new CopyOnWriteArrayList<PushListener>();
    /**
     * Maps each id returned by register to the commands TunnelClient accepted for it.
     */
    private static ConcurrentHashMap<Integer, List<PushCommand>> registrations = new ConcurrentHashMap<Integer, List<PushCommand>>();

    public static void start() {
        if (ProcessUtils.isMainProcess(NetworkEnv.getContext())) {
            // Double-checked locking on the volatile field ensures only one PushConnector is
            // created, and it tries to connect at once.
            if (tunnel == null) {
                synchronized (PushManager.class) {
                    if (tunnel == null) {
                        tunnel = new PushConnector(NetworkEnv.getContext());
                        tunnel.connectIfNeeded();
                        TunnelClient.getInstance();
                        TunnelClient.getInstance().addStateListener(new TunnelClient.StateListener() {
                            @Override
                            public void onStateChanged(int state) {
                                // Listeners hear only real changes between connected and not
                                // connected, not every state report.
                                if (connected.get() != (state == TunnelClient.STATE_CONNECTED)) {
                                    connected.set(state == TunnelClient.STATE_CONNECTED);
                                    for (PushListener listener : listeners) {
                                        listener.onStatusChanged(connected.get());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    public static void addListener(PushListener listener) {
        // Null and duplicate listeners are ignored.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PushListener listener) {
        if (listeners.contains(listener) && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * The connector's status, which stays disconnected while push is off.
     */
    public static int getStatus() {
        return tunnel == null ? PushConnector.MSG_TUNNEL_DISCONNECTED : tunnel.getStatus();
    }

    /**
     * Reads TunnelClient's state, not the PushConnector status that getStatus returns.
     */
    public static boolean isConnected() {
        return TunnelClient.getInstance().isConnected();
    }

    /**
     * 开启debug阶段可以设置
     */
    public static void setDebug(boolean debugMode) {
        debugEnabled = debugMode;
    }

    public static void send(String cmd) {
        if (ProcessUtils.isMainProcess(NetworkEnv.getContext())) {
            TunnelClient.getInstance().send(cmd);
        }
    }

    public static int register(String cmd, PushCommand.PushCallback callback) {
        // Both toBroadcast and isAutoUnregister default to true here.
        return register(cmd, true, callback);
    }

    public static int register(String cmd, boolean isAutoUnregister, PushCommand.PushCallback callback) {
        return register(cmd, true, isAutoUnregister, callback);
    }

    public static int register(String cmd, boolean toBroadcast, boolean isAutoUnregister, PushCommand.PushCallback callback) {
        if (ProcessUtils.isMainProcess(NetworkEnv.getContext())) {
            if (TextUtils.isEmpty(cmd) || callback == null) {
                throw new IllegalArgumentException("cmd or PushCallback not be null! ");
            }
            int id = ByteUtils.nextId();
            // The pattern is a literal '|', so "a|b" gives two commands, and a trailing "|" adds
            // no empty one because split drops trailing empty strings.
            String[] strArr = cmd.split("\\|");
            ArrayList<PushCommand> registers = new ArrayList<PushCommand>(strArr.length);
            for (String cmdStr : strArr) {
                // Each command has type 0 and shares the callback; toBroadcast becomes its retain
                // flag and isAutoUnregister its enabled flag.
                PushCommand command = new PushCommand(cmdStr, 0, toBroadcast, isAutoUnregister, callback);
                if (TunnelClient.getInstance().register(command)) {
                    registers.add(command);
                } else {
                    // A duplicate throws in a debuggable app; otherwise it is logged and skipped
                    // while the remaining commands still register.
                    if (NetworkEnv.isDebug()) {
                        throw new RuntimeException("command " + cmdStr + " already registered.please fix it!");
                    }
                    NetLog.log(TAG, "command " + cmdStr + " already registered.please fix it!");
                }
            }
            // The list can be partial or empty; for "a|b" with b already registered in a release
            // build, the id maps to [a] only.
            registrations.put(id, registers);
            return id;
        } else {
            // -1 is returned outside the main process, and nothing is registered.
            return -1;
        }
    }

    public static void unregister(int id) {
        if (ProcessUtils.isMainProcess(NetworkEnv.getContext())) {
            // remove makes a second unregister with the same id, or an unknown id, do nothing.
            List<PushCommand> commands = registrations.remove(id);
            if (commands != null) {
                for (PushCommand command : commands) {
                    TunnelClient.getInstance().unregister(command);
                }
            }
        }
    }

    public static int getQueueSize() {
        if (ProcessUtils.isMainProcess(NetworkEnv.getContext())) {
            return TunnelClient.getInstance().getQueueSize();
        } else {
            // -1 marks a call made outside the main process.
            return -1;
        }
    }

    public interface PushListener {
        void onStatusChanged(boolean connected);
    }
}
