/*
 * Hosts one page's script controller on a shared JS engine, forwarding lifecycle events,
 * callbacks, timers and broadcast subscriptions into the engine. The constructor registers the
 * host and creates the controller on the engine's JS looper, and most engine work is posted to
 * that looper through jsHandler. Timers and subscriptions are kept in maps keyed by callback id
 * and torn down by reset. Each engine call is bracketed by TimingAnchor marks, and failures go to
 * handleException, which reports them and may show a dialog or notify an ExceptionCatcher.
 */
package com.dianping.picassocontroller.vc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.jscore.Value;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.tools.DebugReporter;
import com.dianping.picassocontroller.engine.JsEngine;
import com.dianping.picassocontroller.monitor.ExceptionCatcher;
import com.dianping.picassocontroller.monitor.TimingAnchor;
import com.dianping.picassocontroller.widget.NavigatorBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicassoViewController implements PicassoHost {

    /**
     * When alias equals this value, the error dialog title shows only "Error:" with no alias.
     */
    public static final String ALIAS_PLAGROUND = "__for_playground_only__";
    private JsEngine jsEngine;

    protected ExceptionCatcher exceptionCatcher;

    protected Handler uiHandler;

    /**
     * Records pending, start and end marks under string keys for controller creation, destruction
     * and each engine call.
     */
    protected final TimingAnchor anchorEntry;

    /**
     * One scheduled timer; the same instance is the Message obj, so removeMessages can match it by
     * identity, and delay is reused to reschedule intervals.
     */
    private static class TimerEntry {
        CallbackResponder callback;
        long delay;
        int type;
    }

    /**
     * The script, data and option from the constructor, kept for error reports and for reCreate.
     */
    private final String content;
    private final JSONObject data;
    private final JSONObject option;

    private static final String TAG = PicassoViewController.class.getSimpleName();
    private final Context context;
    private String mPageId;
    /**
     * Callbacks grouped by action, then by callback id, so a repeated id for the same action
     * replaces the earlier responder.
     */
    private HashMap<String, HashMap<String, CallbackResponder>> subscribedCallbacks = new HashMap<>();
    /**
     * At most one receiver per action for each kind, local and system; unSubscribe and reset look
     * them up here to unregister them.
     */
    private HashMap<String, BroadcastReceiver> localReceivers = new HashMap<>();
    private HashMap<String, BroadcastReceiver> systemReceivers = new HashMap<>();

    /**
     * Replaced only by a non-empty constructor alias; used in error reports, the debug dialog
     * title and runController.
     */
    public String alias = "UNKNOWN";

    private HashMap<String, TimerEntry> timers = new HashMap<>();

    private NavigatorBar mNavBar;

    /**
     * These values are both message codes and TimerEntry.type.
     */
    private static final int MSG_ID_TIMEOUT = 0,
            MSG_ID_INTERVAL = 1;

    /**
     * Runs on the JS looper and holds the controller weakly, so queued timer messages do not keep
     * it reachable; once it is collected, messages are dropped.
     */
    private static class TimerHandler extends Handler {

        final WeakReference<PicassoViewController> controllerRef;

        TimerHandler(Looper looper, PicassoViewController ctrler) {
            super(looper);
            controllerRef = new WeakReference<>(ctrler);
        }

        @Override
        public void handleMessage(Message msg) {
            PicassoViewController ctrl = controllerRef.get();

            if (ctrl == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ID_TIMEOUT:
                    TimerEntry timerEntry = (TimerEntry) msg.obj;
                    // The map entry is removed before the callback runs, so a timeout fires once
                    // and a later clearTimer for it does nothing.
                    ctrl.timers.remove(timerEntry.callback.getCallbackId());
                    timerEntry.callback.onSuccess(null);
                    break;

                case MSG_ID_INTERVAL:
                    TimerEntry entry = (TimerEntry) msg.obj;

                    // The map check stops the interval after clearTimer. If the callback clears
                    // its own timer during onAction, the message below is still sent, but on its
                    // next delivery this check fails and the chain ends. For example, with delay
                    // 1000 the callback keeps firing about once a second until then.
                    if (ctrl.timers.get(entry.callback.getCallbackId()) != null) {
                        entry.callback.onAction(null);
                        sendMessageDelayed(Message.obtain(this, MSG_ID_INTERVAL, entry), entry.delay);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private final TimerHandler jsHandler;

    /**
     * Registration and controller creation happen last, once the engine, both handlers and the
     * timing anchor exist; creation runs at once on the JS looper, otherwise it is posted there.
     */
    public PicassoViewController(Context context, String jsValue, JSONObject data, JSONObject option, String alias) {
        this.context = context;

        jsEngine = JsEngine.getInstance(getContext());
        jsHandler = new TimerHandler(jsEngine.getJSLooper(), this);
        uiHandler = new Handler(getContext().getMainLooper());
        anchorEntry = jsEngine.createTimingAnchor();
        content = jsValue;
        this.data = data;
        this.option = option;

        if (!TextUtils.isEmpty(alias))
            this.alias = alias;

        HostRegistry.register(this);
        createController(jsValue, option, data);
    }

    public PicassoViewController(Context context, String jsValue, JSONObject data, JSONObject option) {
        this(context, jsValue, data, option, null);
    }

    public PicassoViewController(Context context, String jsValue, JSONObject data) {
        this(context, jsValue, data, null);
    }

    public PicassoViewController(Context context, String jsValue) {
        this(context, jsValue, null, null);
    }

    /**
     * Called off the JS looper, the work runs on it in FIFO order: reset's runnable, then
     * destroyPC, then unregister. On the JS looper, destroyPC runs immediately, before the posted
     * reset.
     */
    private void destroy() {
        try {
            reset();
            destroyController();
            postOnJSThread(new Runnable() {
                @Override
                public void run() {
                    HostRegistry.unregister(PicassoViewController.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public NavigatorBar getNavBar() {
        return mNavBar;
    }

    public void setNavBar(NavigatorBar bar) {
        mNavBar = bar;
    }

    /**
     * Each Object[] in args is flattened one level into the "args" array; for example invokeMethod
     * passes (method, args) with args {a, b}, which becomes [method, a, b]. The report also
     * carries the constructor data as "intentData".
     */
    public void handleException(final Exception e, Object... args) {

        JSONObject intentInfo = new JSONObject();
        try {
            intentInfo.put("intentData", data);

            JSONArray argArray = new JSONArray();

            if (args != null && args.length > 0) {
                for (Object item : args) {
                    if (item instanceof Object[]) {
                        for (Object value : (Object[]) item) {
                            argArray.put(value);
                        }
                    } else {
                        argArray.put(item);
                    }
                }
            }

            intentInfo.put("args", argArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String errMessage = PicassoUtils.reportException(e, content, alias, intentInfo);

        if (DebugReporter.getInstance().isEnabled()) {
            DebugReporter.getInstance().report(errMessage, 0);
        }


        // The dialog appears only in debuggable builds and only when the context is an Activity,
        // since a plain Context cannot host the dialog window.
        if (PicassoManager.isDebuggable() && getContext() instanceof Activity) {
            AlertDialog dialog;
            if (Build.VERSION.SDK_INT >= 21) {
                dialog = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert).create();
            } else {
                dialog = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT).create();
            }
            dialog.setTitle("Error:" + (TextUtils.equals(alias, ALIAS_PLAGROUND) ? "" : alias));

            dialog.setMessage(e.getMessage());
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (Message) null);
            dialog.show();
        }

        // The catcher is always called on the main thread, whichever thread reported the error.
        if (exceptionCatcher != null) {
            postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    exceptionCatcher.onException(e);
                }
            });
        }
    }

    public void setExceptionCatcher(ExceptionCatcher catcher) {
        this.exceptionCatcher = catcher;
    }

    @Override
    public void onLoad() {
        callControllerMethod("onLoad");
    }

    /**
     * The onDestroy event is posted before destroy queues its work, so off the JS looper the
     * script sees onDestroy before destroyPC.
     */
    public void onDestroy() {
        callControllerMethod("onDestroy");
        destroy();
    }

    @Override
    public void setHostId(String hostId) {
        mPageId = hostId;
    }

    @Override
    public String getHostId() {
        return mPageId;
    }

    public void finish() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @NonNull
    public TimingAnchor getTimingAnchor() {
        return anchorEntry;
    }

    /**
     * 放到JS线程异步执行
     */
    public void reset() {
        // Clears callbacks and timers and unregisters every receiver; all of it runs on the JS
        // looper, where publish and the timer handler read the same maps.
        postOnJSThread(new Runnable() {
            @Override
            public void run() {
                subscribedCallbacks.clear();
                clearTimers();

                for (BroadcastReceiver receiver : localReceivers.values()) {
                    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
                }

                for (BroadcastReceiver receiver : systemReceivers.values()) {
                    try {
                        // A system receiver may not be registered if registration failed in
                        // subscribe, so errors here are logged and the loop continues.
                        getContext().unregisterReceiver(receiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                localReceivers.clear();
                systemReceivers.clear();
            }
        });
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Adds the responder under its callback id, then registers at most one local and one system
     * receiver per action. A receiver is built on every call but is kept only where no receiver
     * exists yet for that action and kind.
     */
    public void subscribe(final String action, CallbackResponder responder, int type) {
        HashMap<String, CallbackResponder> callbackMap = subscribedCallbacks.get(action);

        if (callbackMap == null) {
            callbackMap = new HashMap<>();
        }

        callbackMap.put(responder.getCallbackId(), responder);
        subscribedCallbacks.put(action, callbackMap);

        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A string "info" extra is passed through as is. Without one, every extra is
                // copied into a JSON object, so a broadcast with extras a=1 and b="x" publishes
                // {"a":1,"b":"x"}. With no extras, info stays empty.
                String info = intent.getStringExtra("info");

                if (TextUtils.isEmpty(info)) {
                    final Bundle extras = intent.getExtras();

                    if (extras != null) {
                        JSONObject json = new JSONObject();
                        Set<String> keys = extras.keySet();

                        for (String key : keys) {
                            try {
                                json.put(key, extras.get(key));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        info = json.toString();
                    }
                }

                publish(action, info);
            }
        };

        // type 1: system broadcasts only, type 0: local broadcasts only, otherwise both
        if (type != 1 && localReceivers.get(action) == null) {
            localReceivers.put(action, receiver);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter(action));
        }

        if (type != 0 && systemReceivers.get(action) == null) {
            systemReceivers.put(action, receiver);
            // If registration throws, the receiver stays in systemReceivers, so later calls for
            // the action do not retry and unSubscribe's guarded unregister absorbs the error.
            try {
                getContext().registerReceiver(receiver, new IntentFilter(action));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "register too many Broadcast Receivers");
            }

        }
    }

    /**
     * Removing a callback leaves its action's map in place, possibly empty. Receivers are
     * unregistered only when no callbacks remain for the action or the action was never
     * subscribed.
     */
    public void unSubscribe(final String action, String callbackId) {
        HashMap<String, CallbackResponder> callbackMap = subscribedCallbacks.get(action);

        if (callbackMap != null) {
            callbackMap.remove(callbackId);
            subscribedCallbacks.put(action, callbackMap);
        }

        if (callbackMap == null || callbackMap.size() == 0) {
            BroadcastReceiver receiver = localReceivers.remove(action);

            if (receiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            }

            receiver = systemReceivers.remove(action);

            if (receiver != null) {
                try {
                    getContext().unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Delivery is posted to the JS looper because broadcast receivers run on the main thread while
     * responders belong to the JS side.
     */
    private void publish(final String action, final String info) {
        postOnJSThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, CallbackResponder> callbackMap = subscribedCallbacks.get(action);

                if (callbackMap == null || callbackMap.size() == 0) {
                    Log.d(TAG, "publish no callbacks,action=" + action);
                    return;
                }

                JSONObject jsonData = new JSONObject();

                try {
                    jsonData.put("action", action);
                    // Payload is {"action": action, "info": info}; org.json drops the "info" key
                    // when info is null.
                    jsonData.put("info", info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Copying the values first lets a responder unsubscribe during onAction without
                // changing the map being iterated.
                CallbackResponder[] callbacks = callbackMap.values().toArray(new CallbackResponder[callbackMap.values().size()]);

                for (CallbackResponder listener : callbacks) {
                    listener.onAction(jsonData);
                }

                Log.d(TAG, "publish,action=" + action);
            }
        });
    }

    public void postOnUIThread(Runnable action) {
        uiHandler.post(action);
    }

    public void postOnJSThread(Runnable action) {
        jsHandler.post(action);
    }

    /**
     * The entry is stored under the responder's callback id and sent as a message with what equal
     * to its type. Both kinds first fire after repeatTime; an interval then reschedules itself in
     * TimerHandler.
     */
    public void setTimer(long repeatTime, CallbackResponder callbackResponder, boolean isInterval) {
        final TimerEntry timerEntry = new TimerEntry();
        timerEntry.callback = callbackResponder;
        timerEntry.delay = repeatTime;
        timerEntry.type = isInterval ? MSG_ID_INTERVAL : MSG_ID_TIMEOUT;
        timers.put(callbackResponder.getCallbackId(), timerEntry);
        Message message = Message.obtain(jsHandler, timerEntry.type, timerEntry);
        jsHandler.sendMessageDelayed(message, repeatTime);
    }

    public void clearTimer(String callbackId) {
        TimerEntry timerEntry = timers.remove(callbackId);

        if (timerEntry != null) {
            // removeMessages matches both the code and this exact entry object, so other timers
            // are unaffected.
            jsHandler.removeMessages(timerEntry.type, timerEntry);
        }
    }

    private void clearTimers() {
        // Removed by entry: posted runnables also carry what 0 (MSG_ID_TIMEOUT).
        for (TimerEntry entry : timers.values()) {
            jsHandler.removeMessages(entry.type, entry);
        }
        timers.clear();
    }

    @Override
    public void callControllerMethod(String eventName, Object... objs) {
        // Builds [hostId, eventName, ...objs]; for example callControllerMethod("onLoad") sends
        // [hostId, "onLoad"] to callPCMethod. The host id is read now, when the call is made.
        final Object[] allObjs = new Object[objs.length + 2];
        allObjs[0] = getHostId();
        allObjs[1] = eventName;

        if (objs.length > 0) {
            System.arraycopy(objs, 0, allObjs, 2, objs.length);
        }

        // Always posted, even on the JS looper, so the event runs after any work already queued
        // there.
        postOnJSThread(new Runnable() {
            @Override
            public void run() {
                invokeMethod("callPCMethod", allObjs);
            }
        });
    }

    @Override
    public Value callback(String callbackId, JSONObject data, JSONObject extras) {
        String reportKey = anchorEntry.generateKey("callback", callbackId, data, extras);
        anchorEntry.markStart(reportKey);
        Value ret;

        Object[] paramObjcs = new Object[4];
        paramObjcs[0] = getHostId();
        paramObjcs[1] = callbackId;
        paramObjcs[2] = data;
        paramObjcs[3] = extras;

        try {
            ret = jsEngine.callJSMethod("callback", paramObjcs);
        } catch (Exception e) {
            handleException(e, callbackId, data, extras);
            ret = new Value();
        }

        anchorEntry.markEnd(reportKey);
        return ret;
    }

    /**
     * Returns the script's result only when called on the JS looper; on any other thread
     * invokeMethod posts the call and returns an empty Value at once.
     */
    @WorkerThread
    public Value syncCallControllerMethod(String eventName, Object... objs) {
        final Object[] allObjs = new Object[objs.length + 2];
        allObjs[0] = getHostId();
        allObjs[1] = eventName;
        if (objs.length > 0)
            System.arraycopy(objs, 0, allObjs, 2, objs.length);

        return invokeMethod("callPCMethod", allObjs);
    }

    private void syncCreateController(String jsValue, JSONObject option, JSONObject data) {
        anchorEntry.markStart("controller_create");
        try {
            // The controller is prepared with option as its one argument, then run under the
            // alias, or "unknown" if the alias is empty.
            jsEngine.runController(jsEngine.prepareController(getHostId(), jsValue, new Object[]{option}), TextUtils.isEmpty(alias) ? "unknown" : alias);
        } catch (Exception e) {
            handleException(e, option);
        }
        // Native data is injected even when creation threw, with an empty object in place of null
        // data.
        syncCallControllerMethod("injectNativeData", data == null ? new JSONObject() : data);
        anchorEntry.markEnd("controller_create");
    }

    private void createController(final String jsValue, final JSONObject option, final JSONObject data) {
        anchorEntry.markPending("controller_create");
        if (inJSThread()) {
            syncCreateController(jsValue, option, data);
        } else {
            postOnJSThread(new Runnable() {
                @Override
                public void run() {
                    syncCreateController(jsValue, option, data);
                }
            });
        }
    }

    private void syncDestroyController() {

        anchorEntry.markStart("controller_destroy");
        invokeMethod("destroyPC", getHostId());
        anchorEntry.markEnd("controller_destroy");
    }

    private void destroyController() {
        anchorEntry.markPending("controller_destroy");

        if (inJSThread()) {
            syncDestroyController();
        } else {
            postOnJSThread(new Runnable() {
                @Override
                public void run() {
                    syncDestroyController();
                }
            });
        }
    }

    /**
     * Comparing loopers tells whether the current thread is the engine's JS thread, where all
     * engine calls must run.
     */
    protected boolean inJSThread() {
        return Looper.myLooper() == jsEngine.getJSLooper();
    }

    protected boolean inMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Note: all jsVM operations should be in the thread:jsEngine.getJSLooper();
     */
    private Value invokeMethod(final String method, final Object... args) {

        // The key is built from the method and its arguments, so the same call always produces the
        // same key for its pending, start and end marks.
        final String reportKey = anchorEntry.generateKey(method, args);

        anchorEntry.markPending(reportKey);

        // Off the JS looper the call is re-posted and an empty Value returned; the posted run
        // marks start and end around the nested call, which marks them again itself.
        if (!inJSThread()) {
            postOnJSThread(new Runnable() {
                @Override
                public void run() {
                    anchorEntry.markStart(reportKey);
                    invokeMethod(method, args);
                    anchorEntry.markEnd(reportKey);
                }
            });
            return new Value();
        }


        Value ret;
        // The host is marked active only for the length of the engine call, then its reference is
        // cleared.
        HostRegistry.activeHost = new WeakReference<>(this);
        anchorEntry.markStart(reportKey);
        try {
            ret = jsEngine.callJSMethod(method, args);
        } catch (Exception e) {
            handleException(e, method, args);
            ret = new Value();
        } finally {
            anchorEntry.markEnd(reportKey);
        }
        HostRegistry.activeHost.clear();
        return ret;
    }


    /**
     * Re-runs creation with the constructor's option and data; content is not updated, so
     * getJSContent still returns the first script.
     */
    public void reCreate(String jsValue) {
        createController(jsValue, option, data);
    }

    public String getJSContent() {
        return content;
    }
}
