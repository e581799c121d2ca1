/*
 * Hosts one JavaScript page controller for a view and manages its life on the JavaScript engine's
 * looper thread. The constructor registers the host with QBService and schedules controller
 * creation. callPcMethod, callPcMethodForResult and the destroy step all go through invokePc,
 * which calls the engine only on that thread and re-posts itself when called from anywhere else.
 * Timers live in a map keyed by callback id and are driven by delayed messages on the same looper,
 * and each delivery is checked against that map. Engine errors go through onError to the debug
 * console and to an optional listener on the main thread.
 */
package com.dianping.quakerbird.controller.host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.dianping.jscore.Value;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.quakerbird.ErrorFormatter;
import com.dianping.quakerbird.QBService;
import com.dianping.quakerbird.controller.callback.JsCallback;
import com.dianping.quakerbird.controller.debug.DebugConsole;
import com.dianping.quakerbird.controller.engine.JsEngine;
import com.dianping.quakerbird.controller.monitor.ErrorListener;
import com.dianping.quakerbird.controller.monitor.Tracer;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 实现控制器实例（Controller）的基础类。
 * <p>
 * 该类已实现对控制器生命周期管理。
 */
public class BaseHost implements ErrorListener, JsHost {
    public static final String PLAYGROUND_KEY = "__for_playground_only__";
    private static final String TAG = BaseHost.class.getSimpleName();
    private static final int MODE_ONCE = 0;
    private static final int MODE_REPEAT = 1;
    protected ErrorListener errorListener;
    protected final Tracer tracer;
    protected Handler mainHandler;
    /**
     * Passed to ErrorFormatter and to engine.create; the constructor replaces it only when cfName
     * is non-empty.
     */
    public String pageName = "UNKNOWN";
    /**
     * Keyed by JsCallback id. A delivered timer message fires only while this map still holds that
     * very PendingTimer, so removing or replacing an entry silences its queued message.
     */
    private HashMap<String, PendingTimer> timers = new HashMap<String, PendingTimer>();
    private String name;
    /**
     * Held weakly so the host does not keep the Context alive; getContext returns null once the
     * Context is collected.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Bound to the engine looper, so every post and timer message it handles runs on the
     * JavaScript thread.
     */
    private final WeakHostHandler callbackHost;
    private final String pageId;
    private final int[] ids;
    private final JSONObject initData;
    private final JSONObject options;
    private JsEngine engine;

    public BaseHost(Context context, String pageId, int[] ids,
                    final JSONObject initData, final JSONObject options, String cfName) {

        // Stored first because the following lines read the context back through getContext.
        this.contextRef = new WeakReference<>(context);
        this.engine = JsEngine.getInstance(getContext());

        this.callbackHost = new WeakHostHandler(engine.getLooper(), this);
        // 大部分时间是通过hostHandler来发送信息，但是一些情况下是需要post到main looper中来进行的。
        this.mainHandler = new Handler(getContext().getMainLooper());
        this.tracer = engine.getTracer();

        this.pageId = pageId;
        this.ids = ids;
        this.initData = initData;
        this.options = options;
        if (!TextUtils.isEmpty(cfName)) {
            this.pageName = cfName;
        }

        // 添加至QuakerBirdService & 执行初始化
        QBService.instance().addHost(this);
        // options and initData become the controller's creation arguments. On the JavaScript
        // thread the controller is created before the constructor returns; on any other thread
        // creation is queued.
        scheduleCreate(pageId, options, initData);
    }

    public BaseHost(Context context, String pageId, int[] ids,
                    final JSONObject initData, final JSONObject options) {
        this(context, pageId, ids, initData, options, null);
    }

    public BaseHost(Context context, String pageId, int[] ids, final JSONObject initData) {
        this(context, pageId, ids, initData, null);
    }

    public BaseHost(Context context, String pageId, int[] ids) {
        this(context, pageId, ids, null, null);
    }

    /**
     * 当控制器宿主释放时候，需要调用该方法进行清理
     */
    private void releaseHost(final boolean doDestroy) {
        try {
            onBeforeDestroy();
            // Each pending message is matched by its what (the timer mode) and its PendingTimer
            // object. The map is then emptied, so any later delivery is ignored as well.
            for (PendingTimer timer : timers.values()) {
                callbackHost.removeMessages(timer.repeat, timer);
            }
            clearTimers();
            // 销毁当前控制器
            scheduleDestroy();
            if (doDestroy) {
                // 从QBService中移除当前宿主
                postToCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        QBService.instance().removeHost(BaseHost.this);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(final Exception error) {
        String message = ErrorFormatter.format(error, pageId, pageName);
        if (DebugConsole.getInstance().isEnabled()) {
            DebugConsole.getInstance().report(message, 0);
        }
        if (errorListener != null) {
            // The listener is always called on the main thread, whichever thread reported the
            // error.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    errorListener.onError(error);
                }
            });
        }
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * 当PC加载事件时，调用控制器的`onLoad()`方法。
     */
    @Override
    public void onLoad() {
        callPcMethod("onLoad");
    }

    public void destroy() {
        destroyHost(true);
    }

    public void destroyHost(boolean removeFromList) {
        // Off the JS thread, onDestroy is queued ahead of destroyPC. On it, onDestroy runs at once
        // before destroyPC.
        if (isOnJsThread()) {
            callPcMethodForResult("onDestroy");
        } else {
            callPcMethod("onDestroy");
        }
        releaseHost(removeFromList);
    }

    public void onBeforeDestroy() {
    }

    @Override
    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    /**
     * 注意，传入进来的Runnable会在Main Thread之中运行
     */
    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 将传入的Runnable对象运行在JavaScript Engine
     * 所在的线程中。
     */
    public void postToCallbackThread(Runnable runnable) {
        callbackHost.post(runnable);
    }

    /**
     * 在JavaScript Engine 的线程中调用PC控制器方法
     *
     * @param method 控制器方法名
     * @param args   方法参数，JSON / 基本数据类型 / 其他支持类型
     */
    @Override
    public void callPcMethod(final String method, final Object... args) {
        // Engine arguments are laid out as [name, method, args...]. For example,
        // callPcMethod("onLoad") sends [getName(), "onLoad"] to the engine's callPCMethod.
        final Object[] callArgs = new Object[args.length + 2];
        callArgs[0] = getName();
        callArgs[1] = method;
        if (args.length > 0) {
            System.arraycopy(args, 0, callArgs, 2, args.length);
        }

        postToCallbackThread(new Runnable() {
            @Override
            public void run() {
                invokePc("callPCMethod", callArgs);
            }
        });
    }

    @Override
    public Value invokeCallback(String callbackId, JSONObject js, JSONObject output) {
        // Unlike invokePc, this calls the engine directly without switching threads; the timer
        // handler calls it from the JavaScript looper.
        final String id = tracer.begin("callback", callbackId, js, output);
        tracer.enter(id);
        Value result;
        Object[] callArgs = new Object[]{
                getName(),
                callbackId,
                js,
                output
        };
        try {
            result = engine.call("callback", callArgs);
        } catch (Exception e) {
            // A failing callback is reported and yields an empty Value instead of throwing.
            onError(e);
            result = new Value();
        }
        tracer.exit(id);
        return result;
    }

    @Override
    public int[] getIds() {
        return ids;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @NonNull
    public Tracer getTracer() {
        return tracer;
    }

    @Override
    public void reportLogan(String log, boolean isLogan, long begin, String encode, long filelen, long seek, int loglevel, final String[] tags) {
        callPcMethod("onLoganLog",
                new JSONBuilder()
                        .put("log", log)
                        .put("type", "" + loglevel)
                        .toJSONObject());
    }

    @WorkerThread
    public Value callPcMethodForResult(final String method, final Object... args) {
        final Object[] callArgs = new Object[args.length + 2];
        callArgs[0] = getName();
        callArgs[1] = method;
        if (args.length > 0) {
            System.arraycopy(args, 0, callArgs, 2, args.length);
        }

        return invokePc("callPCMethod", callArgs);
    }

    /**
     * 尝试创建并执行针对当前View的QBHost，该方法应在JavaScript Engine线程中运行
     *
     * @param pageId PC+V对应的页面ID
     * @param args   控制器创建参数
     */
    private void createController(String pageId, Object... args) {
        tracer.enter("controller_create");
        try {
            // An empty pageName is passed as "unknown". Failures go to onError instead of to the
            // caller.
            engine.create(engine.createCall(getName(), pageId, args), TextUtils.isEmpty(pageName) ? "unknown" : pageName);
        } catch (Exception e) {
            onError(e);
        }
        tracer.exit("controller_create");
    }

    /**
     * 在JavaScript线程中将视图对应的控制器创建
     *
     * @param pageId PC+V对应的页面ID
     * @param args   控制器创建参数
     */
    private void scheduleCreate(final String pageId, final Object... args) {
        tracer.begin("controller_create");
        if (isOnJsThread()) {
            createController(pageId, args);
        } else {
            postToCallbackThread(new Runnable() {
                @Override
                public void run() {
                    createController(pageId, args);
                }
            });
        }
    }

    private void destroyController() {
        tracer.enter("controller_destroy");
        // Asks the engine to destroy the controller registered under this host's name.
        invokePc("destroyPC", getName());

        tracer.exit("controller_destroy");
    }

    private void scheduleDestroy() {
        tracer.begin("controller_destroy");
        if (isOnJsThread()) {
            destroyController();
        } else {
            postToCallbackThread(new Runnable() {
                @Override
                public void run() {
                    destroyController();
                }
            });
        }
    }

    protected boolean isOnJsThread() {
        // True only when the current thread's looper is the engine's looper.
        return Looper.myLooper() == engine.getLooper();
    }

    protected boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private Value invokePc(final String action, final Object... args) {
        final String traceId = tracer.begin(action, args);
        tracer.begin(traceId);
        Value result;
        // Off the JavaScript thread, the same call is re-posted to that thread and its result is
        // discarded.
        if (!isOnJsThread()) {
            postToCallbackThread(new Runnable() {
                @Override
                public void run() {
                    tracer.enter(traceId);
                    invokePc(action, args);
                    tracer.exit(traceId);
                }
            });
            // Callers off the JavaScript thread always get this empty Value.
            result = new Value();
        } else {
            // During the call, QBService exposes this host as the current one; the weak reference
            // is cleared once the call finishes.
            QBService.instance().currentHost = new WeakReference<>(this);
            tracer.enter(traceId);
            try {
                result = engine.call(action, args);
            } catch (Exception e) {
                onError(e);
                result = new Value();
            } finally {
                tracer.exit(traceId);
            }
            QBService.instance().currentHost.clear();
        }
        return result;
    }

    public void reload(String pageId) {
        // Recreates the controller for a new page id with the original options and initData; the
        // stored pageId is left unchanged.
        scheduleCreate(pageId, options, initData);
    }

    public String getPageId() {
        return pageId;
    }

    public void postTimer(long time, JsCallback handle, boolean isInterval) {
        PendingTimer timer = new PendingTimer();
        timer.handle = handle;
        timer.delay = time;
        timer.repeat = isInterval ? MODE_REPEAT : MODE_ONCE;
        // Reusing an id replaces the earlier entry, so the earlier timer's queued message no
        // longer matches the map and is dropped when it is delivered.
        timers.put(handle.getId(), timer);
        // The mode doubles as Message.what, so removeMessages can find the message by mode and
        // timer object.
        Message message = Message.obtain(callbackHost, timer.repeat, timer);
        callbackHost.sendMessageDelayed(message, time);
    }

    public void cancelTimer(String id) {
        // Removing the entry already silences a message in flight; removeMessages only spares the
        // wasted delivery.
        PendingTimer timer = timers.remove(id);
        if (timer != null) {
            callbackHost.removeMessages(timer.repeat, timer);
        }
    }

    public void clearTimers() {
        timers.clear();
    }

    /**
     * One scheduled timer: the callback it fires, its delay in milliseconds and its mode,
     * MODE_ONCE or MODE_REPEAT.
     */
    private static class PendingTimer {
        JsCallback handle;
        long delay;
        int repeat;
    }

    /*
	 * Handler on the JavaScript Engine looper
	 */
    private static class WeakHostHandler extends Handler {
        /**
         * Weak so that queued timer messages do not keep a destroyed host alive.
         */
        final WeakReference<BaseHost> hostRef;

        WeakHostHandler(Looper looper, BaseHost hostRef) {
            super(looper);
            this.hostRef = new WeakReference<>(hostRef);
        }

        /**
         * A timer that was cancelled or whose host is gone does nothing. A timeout is dropped from
         * the host's timers and calls back with "success"; an interval calls back with "action"
         * and comes again after its delay.
         */
        @Override
        public void handleMessage(Message msg) {
            BaseHost host = hostRef.get();
            PendingTimer timer = (PendingTimer) msg.obj;
            if (host == null || host.timers.get(timer.handle.getId()) != timer) {
                return;
            }
            if (msg.what == MODE_ONCE) {
                host.timers.remove(timer.handle.getId());
            } else {
                // The next tick is queued before the callback runs, so a cancelTimer made from
                // inside the callback still finds and removes it.
                sendMessageDelayed(Message.obtain(this, MODE_REPEAT, timer), timer.delay);
            }
            host.invokeCallback(timer.handle.getId(),
                    new JSONBuilder().put("status", msg.what == MODE_ONCE ? "success" : "action").toJSONObject(), new JSONObject());
        }
    }
}
