/*
 * Keeps process-wide bridge state in static fields: the network factories and a weak city listener
 * set through Builder.build(), a uuid-keyed map for handing objects between components, a registry
 * of WebViewBridge instances by id, the router class used to create JsRouter instances, and a
 * shared background thread pool. build() must run before getCallFactory, getConverterFactory or
 * createRetrofit, or those calls throw. setHandlerClass must run before newHandler returns
 * anything and before BackgroundExecutor.getInstance() is non-null.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.meituan.android.jsbridge.JsRouter;
import com.meituan.android.mtnb.location.CityChangeListener;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BridgeManager {

    private static Map<String, Object> sharedObjects;
    private static RawCall.Factory callFactory;
    private static Converter.Factory converterFactory;

    private static Class<? extends JsRouter> handlerClass;
    private static Map<String, WebViewBridge> handlers;

    private static WeakReference<CityChangeListener> cityListener;
    /**
     * The constructor writes static fields, so every build() replaces the factories and the
     * listener for the whole process. A later build without a converter factory sets it back to
     * null.
     */
    private BridgeManager(Builder builder) {
        callFactory = builder.callFactory;
        converterFactory = builder.converterFactory;
        cityListener = builder.cityListener;
    }

    public static RawCall.Factory getCallFactory() {
        if (callFactory == null) {
            throw new NullPointerException("get factory method : factory cannot be null \n" +
                    ", you should call the Builder.rawCallFactory(factory) first.");
        }

        return callFactory;
    }

    public static Converter.Factory getConverterFactory() {
        if (converterFactory == null) {
            throw new NullPointerException("getConvertFactory method : converterFactory cannot be null\n" +
                    ",you should call the Builder.convertFactory(factory) first.");
        }
        return converterFactory;
    }

    /**
     * Builds a new Retrofit on each call from the given base url and the two static factories.
     * Either getter throws NullPointerException if build() has not supplied its factory.
     */
    public static Retrofit createRetrofit(String url) {
        return new Retrofit.Builder().baseUrl(url)
                .callFactory(getCallFactory())
                .addConverterFactory(getConverterFactory())
                .build();
    }

    /**
     * Empty uuids and null objects are ignored, and a repeated uuid replaces the earlier object.
     * The map is created on first use.
     */
    public synchronized static void putSharedObject(String uuid, Object object) {
        if (!TextUtils.isEmpty(uuid) && object != null) {
            if (sharedObjects == null) {
                sharedObjects = new HashMap<>();
            }
            sharedObjects.put(uuid, object);
        }
    }

    /**
     * Removing is the only way to read, so each object is handed over once: after put("a", x), the
     * first remove("a") returns x and the next returns null.
     */
    public synchronized static Object removeSharedObject(String uuid) {
        if (!TextUtils.isEmpty(uuid) && sharedObjects != null) {
            return sharedObjects.remove(uuid);
        }
        return null;
    }

    /**
     * A second handler under the same bridgeId replaces the first; null handlers and empty ids are
     * ignored.
     */
    public static void registerHandler(String bridgeId, WebViewBridge handler) {
        if (handler != null && !TextUtils.isEmpty(bridgeId)) {
            if (handlers == null) {
                handlers = new HashMap<String, WebViewBridge>();
            }
            handlers.put(bridgeId, handler);
        }
    }

    public static WebViewBridge unregisterHandler(String bridgeId) {
        if (handlers == null) {
            return null;
        }
        return handlers.remove(bridgeId);
    }

    /**
     * Also creates the shared thread pool on the first call; later calls keep the existing pool.
     */
    public static void setHandlerClass(Class<? extends JsRouter> clazz) {
        handlerClass = clazz;
        BackgroundExecutor.init();
    }

    /**
     * Creates a router through the class's public no-argument constructor. If that fails,
     * handlerClass is cleared, so every later call returns null until setHandlerClass is called
     * again.
     */
    synchronized static JsRouter newHandler() {
        if (handlerClass == null) {
            return null;
        }
        try {
            return handlerClass.getConstructor().newInstance();
        } catch (Exception e) {
            handlerClass = null;
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only a weak reference is held, so the caller must keep its own reference to the listener.
     * Once the listener is collected, city changes are dropped without error.
     */
    public static void notifyCityChanged(long id) {
        if (null != cityListener) {
            CityChangeListener listener = cityListener.get();
            if (null != listener) {
                listener.onCityChanged(id);
            }
        }

    }

    public static class Builder {

        RawCall.Factory callFactory;
        Converter.Factory converterFactory;
        WeakReference<CityChangeListener> cityListener;

        public Builder setCallFactory(RawCall.Factory factory) {
            this.callFactory = factory;
            return this;
        }

        public Builder setConverterFactory(Converter.Factory factory) {
            this.converterFactory = factory;
            return this;
        }

        public Builder setCityListener(CityChangeListener listener) {
            this.cityListener = new WeakReference<CityChangeListener>(listener);
            return this;
        }

        public BridgeManager build() {
            if (callFactory == null) {
                throw new NullPointerException("the factory cannot be null");
            }

            return new BridgeManager(this);
        }
    }

    /**
     * Singleton around a fixed pool of six threads. getInstance() returns null until init() runs,
     * and again after destroy().
     */
    public static class BackgroundExecutor {
        private static BackgroundExecutor instance = null;

        private ExecutorService executor = null;

        private BackgroundExecutor() {
            executor = Executors.newFixedThreadPool(6);
        }

        public synchronized static BackgroundExecutor getInstance() {
            return instance;
        }

        public synchronized static void init() {
            if (instance == null) {
                instance = new BackgroundExecutor();
            }
        }

        /**
         * Returns null when the runnable is null, the pool was shut down, or submission throws.
         * Otherwise an exception from the runnable is rethrown inside the pool task and surfaces
         * through the returned Future's get().
         */
        public synchronized Future<?> submit(final Runnable runnable) {
            String log = "current is " + executor;
            Future<?> future = null;
            if (runnable != null) {
                if (executor != null) {
                    try {
                        future = executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    runnable.run();
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                        });
                    } catch (Throwable e) {

                    }
                }
            }
            return future;
        }

        /**
         * Clearing the instance lets a later init() build a fresh pool.
         */
        public synchronized static void destroy() {
            if (instance != null) {
                instance.shutdown();
                instance = null;
            }
        }

        /**
         * Tasks already queued still run after shutdown(). Setting executor to null makes later
         * submit calls return null.
         */
        public synchronized void shutdown() {
            if (executor != null) {
                try {
                    executor.shutdown();
                } catch (Throwable e) {

                }
                executor = null;
            }
        }
    }
}
