/*
 * Coordinates where module configuration comes from and delivers results to callers. The
 * synchronous getters delegate parsing to ModuleHelper. The async variants run the same work on a
 * small thread pool and post results through a Handler, answering directly from the memory cache
 * where they can. A network fetch, started by requestConfigIfReady or refreshIfStale once init has
 * supplied a context and service, stores the decoded config in the persistent cache under the
 * current version code. It then drops the previous version's entry and clears the memory caches so
 * that later reads reparse. moduleKey records the most recently requested or resolved key.
 */
package com.dianping.eunomia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.apache.http.NameValuePair;
import com.dianping.archive.DPObject;
import com.dianping.cache.DPObjectCache;
import com.dianping.codelog.CodeLog;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.eunomia.callback.IntCallback;
import com.dianping.eunomia.callback.ModuleListCallback;
import com.dianping.eunomia.callback.ModulesConfigCallback;
import com.dianping.eunomia.callback.StringListCallback;
import com.dianping.model.KV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ModuleManager implements RequestListener {
    /**
     * Default staleness window for refreshIfStale: one hour in milliseconds.
     */
    private static final long DEFAULT_INTERVAL_MS = 3600000;
    private static ModuleManager instance;
    private Context context;
    /**
     * The in-flight config request, if any. It is cleared when the request fails or finishes with
     * a result, and aborted when a new request is sent.
     */
    private MapiRequest request;
    private MapiService service;
    /**
     * Set only after a fetched config is stored, so the initial 0 makes the first refreshIfStale
     * call send a request.
     */
    private long lastRequestTime = 0;
    private long refreshInterval = DEFAULT_INTERVAL_MS;
    /**
     * -1 means no override; any other value replaces the app version code in cache keys and in the
     * request URL.
     */
    private int pickupVersion = -1;
    /**
     * Bound to the Looper of the thread that first creates the singleton. Every result computed on
     * the pool is posted there, so that thread must have a Looper.
     */
    private Handler handler = new Handler();
    /**
     * Last module key asked for or found; pool threads also write it.
     */
    private String moduleKey = "";
    /**
     * Two core threads and up to three in total, with idle extra threads kept for 30 seconds; the
     * work queue is unbounded.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue());

    private ModuleManager() {
    }

    public static synchronized ModuleManager getInstance() {
        ModuleManager moduleManager;
        synchronized (ModuleManager.class) {
            if (instance == null) {
                instance = new ModuleManager();
            }
            moduleManager = instance;
        }
        return moduleManager;
    }

    /**
     * Must run before any request or async load. Without it, requestConfigIfReady does nothing and
     * the async loaders parse with a null context, so the asset fallback fails. Keeping the
     * application context means the singleton does not hold an activity.
     */
    public ModuleManager init(Context context, MapiService service) {
        this.service = service;
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * Pass -1 to clear the override.
     */
    public void setVersionOverride(int pickupVersion) {
        this.pickupVersion = pickupVersion;
    }

    public int getVersionCode() {
        if (this.pickupVersion != -1) {
            return this.pickupVersion;
        }
        return EunomiaUtils.getVersionCode(this.context);
    }

    /**
     * 已初始化 service 与 context 时发起配置请求。
     */
    public void requestConfigIfReady() {
        if (this.service != null && this.context != null) {
            sendConfigRequest();
        }
    }

    /**
     * Example: with the default interval and a config stored at time T, a call at T + 3600000 does
     * nothing and a call at T + 3600001 sends a request. Failed requests leave lastRequestTime
     * unchanged, so the next call tries again.
     */
    public void refreshIfStale() {
        if (isStale()) {
            requestConfigIfReady();
        }
    }

    public void setRefreshInterval(long intervalMs) {
        this.refreshInterval = intervalMs;
    }

    private boolean isStale() {
        return System.currentTimeMillis() - this.lastRequestTime > this.refreshInterval;
    }

    public ModulesConfig getModulesConfig(Context context) {
        return ModuleHelper.getInstance().getModulesConfig(context);
    }

    /**
     * Loads the full config on a pool thread (cache, then asset) and posts it, possibly null, to
     * the callback.
     */
    public void loadModulesConfigAsync(final ModulesConfigCallback callback) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                final ModulesConfig modulesConfig = ModuleManager.this.getModulesConfig(ModuleManager.this.context);
                ModuleManager.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConfigLoaded(modulesConfig);
                    }
                });
            }
        });
    }

    /**
     * 读取 frameType，先查内存缓存，未命中时在后台从 modulesconfig 中解析。
     */
    public void loadFrameType(final String frameKey, final String modulesKey, final IntCallback callback) {
        // A hit answers synchronously on the calling thread, and only an Integer value counts as a
        // hit. A value that resolveFrameType found through frameKey is cached under frameKey, so
        // this lookup by modulesKey does not see it and goes to the pool.
        Object cachedValue = DPObjectCache.getInstance().getObject(modulesKey, ModuleCacheKeys.MEMORY_FRAME_KEY, 3599999L);
        if (cachedValue != null && (cachedValue instanceof Integer)) {
            int frameType = ((Integer) cachedValue).intValue();
            Log.d("ModuleManager", "getFrameType from memory:" + frameType);
            callback.onResult(frameType);
            return;
        }
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                Log.d("ModuleManager", "getFrameType from file");
                ModulesConfig modulesConfig = ModuleManager.this.getModulesConfig(ModuleManager.this.context);
                final int resultType = ModuleManager.this.resolveFrameType(modulesConfig, frameKey, modulesKey);
                ModuleManager.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(resultType);
                    }
                });
            }
        });
    }

    /**
     * Records the key before parsing, even if the result turns out empty.
     */
    public List<ArrayList<String>> getModuleNames(Context context, String module) {
        this.moduleKey = module;
        ModuleHelper helper = ModuleHelper.getInstance();
        return helper.getModuleNames(context, module);
    }

    public List<ArrayList<String>> getModuleNamesCached(Context context, String module, boolean useMemoryCache) {
        this.moduleKey = module;
        ModuleHelper helper = ModuleHelper.getInstance();
        return helper.getModuleNamesCached(context, module, useMemoryCache);
    }

    public void loadModuleNamesAsync(final String module, final StringListCallback callback) {
        // Uses the same memory group and lifetime as ModuleHelper. A hit skips the pool and calls
        // back synchronously; a miss parses on a pool thread and posts the result, which may be an
        // empty list.
        ArrayList<ArrayList<String>> cached = (ArrayList) DPObjectCache.getInstance().getObject(module, ModuleCacheKeys.MEMORY_LIST_KEY, 3599999L);
        if (cached != null && cached.size() > 0) {
            Log.d("ModuleManager", "load from memory cache ModuleManager: " + module);
            this.moduleKey = module;
            callback.onResult(cached);
        } else {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    final List<ArrayList<String>> names = ModuleManager.this.getModuleNames(ModuleManager.this.context, module);
                    ModuleManager.this.moduleKey = module;
                    ModuleManager.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(names);
                        }
                    });
                }
            });
        }
    }

    /**
     * Tries the keys in order, skipping the memory lookup but refreshing the cache for each key
     * tried, and returns the first non-empty result, or null when no key has groups. Example: for
     * {a, b} where a is absent and b has one group, a's empty list is cached, b's groups are
     * returned and moduleKey becomes b.
     */
    public List<ArrayList<String>> getFirstModuleNames(Context context, String[] modules) {
        List<ArrayList<String>> result;
        for (String module : modules) {
            result = getModuleNamesCached(context, module, false);
            if (result != null && !result.isEmpty()) {
                this.moduleKey = module;
                return result;
            }
        }
        return null;
    }

    public void loadFirstModuleNamesAsync(final String[] modules, final StringListCallback callback) {
        if (modules != null && modules.length > 0) {
            // Only the first key is checked in memory, so a cached result for a later key cannot
            // short-circuit here.
            List<ArrayList<String>> cached = (ArrayList) DPObjectCache.getInstance().getObject(modules[0], ModuleCacheKeys.MEMORY_LIST_KEY, 3599999L);
            if (cached != null && !cached.isEmpty()) {
                Log.d("ModuleManager", "load from memory cache ModuleManager: " + modules[0]);
                this.moduleKey = modules[0];
                callback.onResult(cached);
                return;
            }
        }
        // A null array reaches this point and finds nothing. When no key yields groups, the
        // callback is never called.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                String[] moduleArray = modules;
                int count = moduleArray == null ? 0 : moduleArray.length;
                for (int index = 0; index < count; index++) {
                    String module = moduleArray[index];
                    final List<ArrayList<String>> names = ModuleManager.this.getModuleNamesCached(ModuleManager.this.context, module, false);
                    if (names != null && !names.isEmpty()) {
                        ModuleManager.this.moduleKey = module;
                        ModuleManager.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(names);
                            }
                        });
                        return;
                    }
                }
            }
        });
    }

    /**
     * Always reparses; entry lists are not memoised.
     */
    public List<ArrayList<ModuleEntry>> getModuleInfos(Context context, String module) {
        this.moduleKey = module;
        ModuleHelper helper = ModuleHelper.getInstance();
        return helper.parseModuleInfos(context, module);
    }

    /**
     * No memory shortcut: every call parses on a pool thread.
     */
    public void loadModuleInfosAsync(final String module, final ModuleListCallback callback) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<ArrayList<ModuleEntry>> infos = ModuleManager.this.getModuleInfos(ModuleManager.this.context, module);
                ModuleManager.this.moduleKey = module;
                ModuleManager.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(infos);
                    }
                });
            }
        });
    }

    /**
     * Same first-non-empty rule as getFirstModuleNames, but with full entries; returns null when
     * every key is empty.
     */
    public List<ArrayList<ModuleEntry>> getFirstModuleInfos(Context context, String[] modules) {
        List<ArrayList<ModuleEntry>> result;
        for (String module : modules) {
            result = getModuleInfos(context, module);
            if (result != null && !result.isEmpty()) {
                this.moduleKey = module;
                return result;
            }
        }
        return null;
    }

    public void loadFirstModuleInfosAsync(final String[] modules, final ModuleListCallback callback) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                String[] moduleArray = modules;
                int count = moduleArray.length;
                for (int index = 0; index < count; index++) {
                    String module = moduleArray[index];
                    final List<ArrayList<ModuleEntry>> infos = ModuleManager.this.getModuleInfos(ModuleManager.this.context, module);
                    // moduleKey is updated for every key tried. After a complete miss it holds the
                    // last key, and the callback is not called.
                    ModuleManager.this.moduleKey = module;
                    if (infos != null && !infos.isEmpty()) {
                        ModuleManager.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(infos);
                            }
                        });
                        return;
                    }
                }
            }
        });
    }

    public String getCurrentModuleKey() {
        return this.moduleKey;
    }

    /**
     * Drops both memory groups so the next name or frame lookup reparses; the persistent config
     * stays in place.
     */
    public void clearCaches() {
        ModuleHelper.getInstance().clearMemoryCache();
        DPObjectCache.getInstance().clearGroup(ModuleCacheKeys.MEMORY_FRAME_KEY);
    }

    /**
     * 从整份 modulesconfig 里解析 frameType：先按 modulesKey 查找，未命中再按 frameKey 查找，命中后写入内存缓存。
     */
    private int resolveFrameType(ModulesConfig config, String frameKey, String modulesKey) {
        // Needs a present config; otherwise, or when neither key matches, the result is 0. Only
        // the first KV matching modulesKey is tried. If reading its frame throws, the frame group
        // is cleared and the search falls through to frameKey. Example: with the entry x (frame
        // 3), frameKey x and modulesKey y, y misses, x returns 3, and 3 is cached under x.
        if (config != null && config.present) {
            KV[] entries = config.configs;
            int length = entries.length;
            int index = 0;
            while (index < length) {
                KV kv = entries[index];
                if (TextUtils.isEmpty(kv.key) || !kv.key.equals(modulesKey)) {
                    index++;
                    continue;
                }
                try {
                    DPObjectCache.getInstance().put(modulesKey, ModuleCacheKeys.MEMORY_FRAME_KEY, Integer.valueOf(kv.extra.frame), 3599999L, true);
                    return kv.extra.frame;
                } catch (Exception e) {
                    DPObjectCache.getInstance().clearGroup(ModuleCacheKeys.MEMORY_FRAME_KEY);
                    e.printStackTrace();
                }
                break;
            }
            for (KV kv2 : entries) {
                if (!TextUtils.isEmpty(kv2.key) && kv2.key.equals(frameKey)) {
                    try {
                        DPObjectCache.getInstance().put(frameKey, ModuleCacheKeys.MEMORY_FRAME_KEY, Integer.valueOf(kv2.extra.frame), 3599999L, true);
                        return kv2.extra.frame;
                    } catch (Exception e) {
                        DPObjectCache.getInstance().clearGroup(ModuleCacheKeys.MEMORY_FRAME_KEY);
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Keeps at most one config request outstanding through this manager. The send time is written
     * to the preferences named after the package.
     */
    private void sendConfigRequest() {
        // 新请求发出前先中止上一份配置请求。
        if (this.request != null) {
            this.service.abort(this.request, this, true);
            this.request = null;
        }
        SharedPreferences preferences = this.context.getSharedPreferences(this.context.getPackageName(), 0);
        String timeStr = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss SSS").format(new Date());
        preferences.edit().putString(ModuleCacheKeys.REQ_TIME_KEY, timeStr.toString()).apply();
        // The version code in the query matches the cache key the response is later stored under,
        // unless the override changes in between.
        this.request = MapiRequestFactory.mapiGet(ModuleCacheKeys.CONFIG_URL + "?vcode=" + getVersionCode(), CacheType.SERVICE);
        this.service.exec(this.request, this);
        // Logging failures are swallowed; the request has already been handed to the service.
        try {
            CodeLog.logInfo(ModuleManager.class, "ModuleManager Request Send : " + timeStr);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestFinish(DataRequest dataRequest, DataResponse dataResponse) {
        // The casts rely on the request having been issued through MapiService, as
        // sendConfigRequest does.
        onConfigRequestFinished((MapiRequest) dataRequest, (MapiResponse) dataResponse);
    }

    @Override
    public void onRequestFailed(DataRequest dataRequest, DataResponse dataResponse) {
        onConfigRequestFailed((MapiRequest) dataRequest, (MapiResponse) dataResponse);
    }

    public void onConfigRequestFailed(MapiRequest request, MapiResponse response) {
        this.request = null;
        try {
            CodeLog.logInfo(ModuleManager.class, "ModuleManager Request Failed ");
        } catch (Exception e) {
        }
    }

    /**
     * A null result leaves all state untouched. Otherwise the response time, headers and cache
     * flag are written to the moduleconfig preferences. The config is stored only if it decodes
     * with at least one KV and the cache put reports success; a failed decode or put keeps the
     * previous cache and lastRequestTime.
     */
    public void onConfigRequestFinished(MapiRequest request, MapiResponse response) {
        int oldVersion;
        DPObject msg = (DPObject) response.result();
        if (msg != null) {
            this.request = null;
            ModulesConfig modulesConfig = null;
            try {
                modulesConfig = msg.decodeToObject(ModulesConfig.DP_OBJECT_CREATOR);
                SharedPreferences preferences = this.context.getSharedPreferences("moduleconfig", 0);
                String timeStr = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss SSS").format(new Date());
                preferences.edit().putString("shopinfo_moduleconfig_resp_time", timeStr.toString()).apply();
                StringBuilder headers = new StringBuilder();
                List<NameValuePair> respHeaders = response.headers();
                if (respHeaders != null) {
                    int size = respHeaders.size();
                    for (int i = 0; i < size; i++) {
                        NameValuePair header = respHeaders.get(i);
                        headers.append(header.getName());
                        headers.append(":");
                        headers.append(header.getValue());
                        headers.append("\n");
                    }
                }
                preferences.edit().putString("shopinfo_moduleconfig_header", headers.toString()).putString("shopinfo_moduleconfig_iscache", "" + response.isCache()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (modulesConfig != null && modulesConfig.configs != null && modulesConfig.configs.length > 0 && DPObjectCache.getInstance().put(ModuleCacheKeys.CONFIG_LIST_KEY + "_" + getVersionCode(), (String) null, modulesConfig, 31539600000L, false)) {
                // Version bookkeeping: a missing or non-Integer stored version counts as 0.
                // Example: with stored version 0 and current version 5, moduleconfiglist_0 is
                // removed and 5 is recorded; when the two match, nothing is removed.
                Object cacheVersionCode = DPObjectCache.getInstance().getObject(ModuleCacheKeys.VERSION_CODE_KEY, null, 31539600000L);
                if (cacheVersionCode == null) {
                    oldVersion = 0;
                } else if (cacheVersionCode instanceof Integer) {
                    oldVersion = ((Integer) cacheVersionCode).intValue();
                } else {
                    oldVersion = 0;
                }
                if (getVersionCode() != oldVersion) {
                    CodeLog.logInfo(ModuleManager.class, "update cache file to version " + getVersionCode() + "; delete version " + oldVersion);
                    DPObjectCache.getInstance().remove(ModuleCacheKeys.CONFIG_LIST_KEY + "_" + oldVersion, null);
                    DPObjectCache.getInstance().put(ModuleCacheKeys.VERSION_CODE_KEY, null, Integer.valueOf(getVersionCode()), 31539600000L, false);
                }
                // Staleness is measured from this point, and clearing the memory groups makes the
                // next lookups reparse the new config.
                this.lastRequestTime = System.currentTimeMillis();
                clearCaches();
                Log.d("ModuleHelper", "shopview module cache clean");
            }
        }
    }
}
