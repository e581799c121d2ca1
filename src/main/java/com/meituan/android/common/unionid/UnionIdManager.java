/*
 * Process-wide entry point that holds the environment source and the sender, and starts background
 * threads that call UnionIdCore to fetch the union id or notify listeners. init or a
 * requestUnionId overload must run first, because the fetch and notify threads pass the fields
 * init sets, which are null until then. Each kind of background work has its own AtomicBoolean, so
 * at most one fetch and one notification run at a time.
 */
package com.meituan.android.common.unionid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 对外管理类
 */
public class UnionIdManager {
    private static UnionIdManager instance;
    private Context context;
    private EnvironmentInfo environmentInfo;
    private UnionIdSender sender;

    private AtomicBoolean isNotifying;

    private AtomicBoolean isFetching;

    private Handler mainHandler;

    private List<UnionIdListener> listeners;

    private UnionIdManager(Context context) {
        this.context = context.getApplicationContext();

        isNotifying = new AtomicBoolean(false);

        isFetching = new AtomicBoolean(false);

        mainHandler = new Handler(Looper.getMainLooper());

        listeners = new ArrayList<>();
    }

    /**
     * The first caller's context is kept, as its application context; contexts passed in later
     * calls are ignored.
     */
    public static synchronized UnionIdManager getInstance(Context context) {
        if (instance == null) {
            instance = new UnionIdManager(context);
        }
        return instance;
    }

    /**
     * 使用默认的 DeviceEnvironment 和 RetryingUnionIdSender 初始化
     */
    public void requestUnionId() {
        init(new DeviceEnvironment(context), new RetryingUnionIdSender());
    }

    public void requestUnionId(UnionIdSender sender) {
        init(new DeviceEnvironment(context), sender);
    }

    public void requestUnionId(EnvironmentInfo environmentInfo) {
        init(environmentInfo, new RetryingUnionIdSender());
    }

    /**
     * A repeat call replaces the environment and sender used by later fetches and notifications.
     */
    public synchronized void init(EnvironmentInfo environmentInfo, UnionIdSender sender) {
        this.environmentInfo = environmentInfo;
        this.sender = sender;

        UnionIdCore.init(context, mainHandler);
    }

    public synchronized void fetchUnionId() {
        // The outer check avoids starting threads while a fetch runs. The compareAndSet inside the
        // thread ensures a single running fetch if two threads pass this check together, and the
        // finally block clears the flag even when the fetch throws.
        if (!isFetching.get()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isFetching.compareAndSet(false, true)) {
                            try {
                                UnionIdCore.fetchUnionId(environmentInfo, sender);
                            } finally {
                                isFetching.set(false);
                            }
                        }
                    } catch (Exception ex) {
                        Log.e(this.getClass().getSimpleName(), "run: ", ex);
                    }
                }
            }).start();
        }
    }

    /**
     * 注册unionId 接收器
     *
     * @param listener unionId 接收器
     */
    public synchronized void addListener(final UnionIdListener listener) {
        // The listener is added even while a notification runs. In that case no new thread starts,
        // and the listener is only in the shared list handed to UnionIdCore.
        listeners.add(listener);
        if (!isNotifying.get()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (isNotifying.compareAndSet(false, true)) {
                        try {
                            UnionIdCore.notifyListeners(environmentInfo, sender, listeners);
                        } finally {
                            isNotifying.set(false);
                        }
                    }
                }
            }).start();
        }
    }

    public synchronized String getLocalUnionId() {
        return UnionIdCore.getLocalUnionId(context);
    }

    /**
     * Uses the context passed here, not the one stored by the constructor.
     */
    public synchronized void saveUnionId(final Context context, final String unionId) {
        UnionIdCore.saveUnionId(context, unionId);
    }
}
