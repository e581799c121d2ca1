/*
 * Keeps one process-wide store of service-worker configuration and a size-limited disk file cache,
 * shared by per-WebView CacheManager sessions. The first getSession or releaseSession call builds
 * the singleton from the application context. That build creates the cache directory and
 * DiskCache, reloads the stored global config list, builds the Retrofit client and thread pool,
 * and then starts fetchGlobalConfig. CacheManager instances call back into the package-private
 * methods: fetchConfig and removeConfig maintain path configs, findConfig picks a config for a
 * URL, and cacheFile copies downloaded files into the cache with header metadata. Static reference
 * counts and a pending set let readers (acquireFile) and writers (tryLockFile) of the same path
 * exclude each other; configLock guards both config collections and cacheLock guards the metadata
 * preferences.
 */
package com.dianping.titans.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.time.TimeSync;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServiceWorkerManager {

    public static final boolean DEBUG = false;

    /**
     * Metadata preferences: each key is a cache file name and each value is a CacheEntry string,
     * written by saveCacheMeta and dropped on eviction.
     */
    private static final String CACHE_PREFS_NAME = "service_cache";
    /**
     * Config preferences: GLOBAL_CONFIG_KEY holds the global list as JSON, and every other key is
     * a URL prefix whose value is that prefix's list.
     */
    private static final String SW_PREFS_NAME = "serviceworker";
    private static final String GLOBAL_CONFIG_KEY = "GlobalConfig";

    private static final String BASE_URL = "http://i.example";
    private static final String GLOBAL_CONFIG_URL = "http://portal.example/knb/sw/global";

    private static final String SW_DIR_NAME = "serviceworker";
    /**
     * Passed to DiskCache as its size limit; 100 * 1024 = 102,400.
     */
    private static final int MAX_CACHE_BYTES = 100 * 1024;

    public static final String KNB_SW_PREFIX = "knb_sw";

    /**
     * 降序顺序
     */
    private static final Comparator<String> REVERSE_ORDER = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            // Reversing the natural order makes pathConfigs iterate keys in descending order, so
            // "/a/b" comes before "/a" and findConfig tries the more specific prefix first.
            return s2.compareTo(s1);
        }
    };

    /**
     * Volatile so the double-checked read in getInstance sees a fully built object; the static
     * metadata helpers also read it and return null or false while it is unset.
     */
    private static volatile ServiceWorkerManager instance;

    /**
     * Serialises metadata reads and writes with the removal done by the eviction listener.
     */
    private static final Object cacheLock = new Object();
    /**
     * One lock over refCounts and pendingFiles, so each check-then-update in acquireFile and
     * tryLockFile is atomic.
     */
    private static final Object refLock = new Object();

    /**
     * Readers currently holding each file path; an entry is removed when its count reaches zero.
     */
    private static final HashMap<String, Integer> refCounts = new HashMap<>();
    /**
     * Paths currently being written, used as a set (values are always null).
     */
    private static final HashMap<String, Boolean> pendingFiles = new HashMap<>();

    private Context appContext;
    private SharedPreferences prefs;
    private SharedPreferences cachePrefs;
    private DiskCache diskCache;
    private final List<ServiceConfig> globalConfigs = new ArrayList<>();
    private final TreeMap<String, List<ServiceConfig>> pathConfigs = new TreeMap<>(REVERSE_ORDER);

    private final Object sessionLock = new Object();
    /**
     * One CacheManager per WebView; an entry holds its WebView until releaseSession removes it.
     */
    private final Map<WebView, CacheManager> sessions = new HashMap<>();

    private Type configType;
    private final Object configLock = new Object();

    private Retrofit retrofit;
    private ExecutorService executor;

    private ServiceWorkerManager(Context context) {
        // The application context outlives any single activity, which suits an object kept for the
        // life of the process.
        appContext = context.getApplicationContext();
        // Any failure while creating the directory or DiskCache is swallowed and leaves diskCache
        // null, which is why getDiskCache is marked @Nullable.
        try {
            String extDir = appContext.getExternalFilesDir(null)
                    + File.separator + SW_DIR_NAME;
            File cacheDir = new File(extDir);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // When DiskCache evicts a file, its metadata entry is removed under cacheLock so
            // loadCacheMeta finds nothing for a file that is gone.
            diskCache = new DiskCache(MAX_CACHE_BYTES, cacheDir, new DiskCache.EvictionListener() {
                @Override
                public void onEvicted(String name) {
                    synchronized (cacheLock) {
                        // cachePrefs is assigned only after DiskCache is built, so this check
                        // covers an eviction that fires before then.
                        if (cachePrefs != null) {
                            cachePrefs.edit().remove(name).apply();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }

        prefs = context.getSharedPreferences(SW_PREFS_NAME, Context.MODE_PRIVATE);
        cachePrefs = context.getSharedPreferences(CACHE_PREFS_NAME, Context.MODE_PRIVATE);

        // 加载本地缓存
        try {
            // Kept in a field so fetchGlobalConfig can reuse the same list type when parsing path
            // configs.
            configType = new TypeToken<List<ServiceConfig>>() {}.getType();
            // With nothing stored, the parse yields null or throws; either way globalConfigs stays
            // empty until the network refresh.
            String value = prefs.getString(GLOBAL_CONFIG_KEY, "");
            List<ServiceConfig> configs = GsonProvider.getInstance().fromJson(value, configType);
            if (configs != null) {
                globalConfigs.addAll(configs);
            }
        } catch (Exception e) {
        }

        // The shared client is also handed to CacheManager through getRetrofit, and it uses the
        // same Gson instance that serialises configs into preferences.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callFactory(UrlConnectionCallFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.getInstance()))
                .build();

        // The cached pool creates threads on demand and reuses idle ones; threads are named "sw
        // #1", "sw #2" and so on, from a counter shared by this factory.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger threadCount = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r, "sw #" + threadCount.getAndIncrement());
                thread.setPriority(Thread.NORM_PRIORITY);
                return thread;
            }
        });
    }

    /**
     * Built at most once; fetchGlobalConfig runs inside the lock, only for the call that creates
     * the instance.
     */
    private static ServiceWorkerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceWorkerManager.class) {
                if (instance == null) {
                    instance = new ServiceWorkerManager(context);
                    instance.fetchGlobalConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 获取 CacheManager
     */
    public static CacheManager getSession(WebView webView) {
        // A null WebView returns null without creating the singleton.
        if (webView == null) {
            return null;
        }

        ServiceWorkerManager manager = getInstance(webView.getContext());

        synchronized (manager.sessionLock) {
            CacheManager cacheManager = manager.sessions.get(webView);
            if (cacheManager == null) {
                cacheManager = new CacheManager(manager);
                // 每个 WebView 对应一个缓存控制器
                manager.sessions.put(webView, cacheManager);
            }
            return cacheManager;
        }
    }

    /**
     * 释放 CacheManager
     */
    public static void releaseSession(WebView webView) {
        if (webView == null) {
            return;
        }

        ServiceWorkerManager manager = getInstance(webView.getContext());
        synchronized (manager.sessionLock) {
            CacheManager cacheManager = manager.sessions.get(webView);
            if (cacheManager != null) {
                // Pending tasks are cancelled before the session is dropped; a WebView with no
                // session is ignored.
                cacheManager.cancelTasks();
                manager.sessions.remove(webView);
            }
        }
    }

    /**
     * Enqueues an asynchronous refresh of the global list, then synchronously loads every stored
     * path list on the calling thread. A response may therefore land while the loop is still
     * running, and each update takes configLock separately.
     */
    private void fetchGlobalConfig() {
        // Initialised together with the singleton; cacheFile stamps metadata using
        // TimeSync.currentTimeMillis.
        TimeSync.init(appContext);
        // 请求最新配置
        retrofit.create(Api.class)
                .getServiceConfig(GLOBAL_CONFIG_URL).enqueue(new Callback<List<ServiceConfig>>() {
            @Override
            public void onResponse(Call<List<ServiceConfig>> call,
                    Response<List<ServiceConfig>> response) {
                // Clearing and refilling happen under configLock, so findConfig never sees a
                // half-replaced list; a null body keeps the previous list.
                synchronized (configLock) {
                    try {
                        List<ServiceConfig> configs = response.body();
                        if (configs == null) {
                            return;
                        }
                        globalConfigs.clear();
                        globalConfigs.addAll(configs);
                        // 更新本地配置
                        String json = GsonProvider.getInstance().toJson(globalConfigs);
                        prefs.edit().putString(GLOBAL_CONFIG_KEY, json).apply();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ServiceConfig>> call, Throwable t) {
                // 不重试
            }
        });

        // fetch path local
        for (String key : prefs.getAll().keySet()) {
            // Every key other than the global one is a URL prefix saved earlier by fetchConfig.
            if (!GLOBAL_CONFIG_KEY.equals(key)) {
                try {
                    // Normally already set by the constructor; this covers the case where that try
                    // block failed first.
                    if (configType == null) {
                        configType = new TypeToken<List<ServiceConfig>>() {}.getType();
                    }
                    List<ServiceConfig> configs = GsonProvider.getInstance()
                            .fromJson(prefs.getString(key, ""), configType);
                    synchronized (configLock) {
                        // A key whose JSON fails to parse is skipped, and the remaining keys still
                        // load.
                        pathConfigs.put(key, configs);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 获取 URL 路径配置
     * @param key 配置键
     * @param url 配置请求地址
     * @param clean true: 完全替换 false: 结果合并
     */
    void fetchConfig(final String key,
            final String url,
            final boolean clean,
            final CacheManager.ErrorListener listener) {
        // Runs a blocking request on the executor and reports every outcome through onError: 4
        // when there is no body, 0 on success, and -1 with the exception message when anything
        // throws.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 请求最新配置
                    Response<List<ServiceConfig>> response = retrofit.create(Api.class)
                            .getServiceConfig(url).execute();
                    // A null body leaves both the in-memory and the stored config for this key
                    // untouched.
                    List<ServiceConfig> newConfigs = response.body();
                    if (newConfigs == null) {
                        if (listener != null) {
                            listener.onError(key, 4, "no config found");
                        }
                        return;
                    }

                    synchronized (configLock) {
                        // 结果合并
                        if (!clean) {
                            List<ServiceConfig> oldConfigs = pathConfigs.get(key);
                            if (oldConfigs != null) {
                                newConfigs.addAll(oldConfigs);
                            }
                        }

                        pathConfigs.put(key, newConfigs);

                        // 更新本地配置
                        String value = GsonProvider.getInstance().toJson(newConfigs);
                        // Persisted under the same key so the next fetchGlobalConfig reloads it.
                        prefs.edit().putString(key, value).apply();
                    }

                    if (listener != null) {
                        listener.onError(key, 0, "succeed");
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(key, -1, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 删除 URL 路径配置
     */
    void removeConfig(String key) {
        synchronized (configLock) {
            // A key that is not held in memory is left alone, including in preferences.
            if (pathConfigs.containsKey(key)) {
                pathConfigs.remove(key);
                prefs.edit().remove(key).apply();
            }
        }
    }

    /**
     * 缓存临时文件，返回操作结果
     */
    boolean cacheFile(String cacheKey,
            boolean copyless,
            Map<String, String> headers,
            File cacheFile) {
        // When the cache's file for this key is the temporary file itself, nothing is copied and
        // true is returned without writing new metadata.
        File savedFile = diskCache.fileFor(cacheKey, copyless);
        if (savedFile.getPath().equals(cacheFile.getPath())) {
            return true;
        }

        String fileName = savedFile.getName();
        // Fails if any reader holds the target or another writer has it pending; on success the
        // target is marked pending, so acquireFile refuses readers during the copy.
        if (!tryLockFile(savedFile, false, true)) {
            return false;
        }

        boolean copied;
        try {
            copied = FileUtils.copy(cacheFile, savedFile);
        } finally {
            // Runs in finally so the pending mark is cleared even if the copy throws;
            // decUsage=true requires the mark to be present.
            tryLockFile(savedFile, true, false);
        }
        if (!copied) {
            return false;
        }
        // 保存完整的响应头
        saveCacheMeta(savedFile, new CacheEntry(headers, TimeSync.currentTimeMillis()));
        // The file name is used both as the DiskCache entry name and as the metadata key, so
        // eviction can remove the matching metadata.
        diskCache.put(fileName, savedFile);
        return true;
    }

    @Nullable
    DiskCache getDiskCache() {
        return diskCache;
    }

    Retrofit getRetrofit() {
        return retrofit;
    }

    Context getContext() {
        return appContext;
    }

    ExecutorService getExecutor() {
        return executor;
    }

    @Nullable
    Pair<String, ServiceConfig> findConfig(@NonNull String appId, @NonNull String url) {
        synchronized (configLock) {
            // Keys are visited in descending order. For the URL "/a/b/c" with keys "/a/b" and
            // "/a", a matching config under "/a/b" wins. The first key that is a prefix of the URL
            // and has a config matching appId is returned together with that key.
            for (Map.Entry<String, List<ServiceConfig>> entry : pathConfigs.entrySet()) {
                String key = entry.getKey();
                if (url.startsWith(key)) {
                    List<ServiceConfig> pathConfigs = entry.getValue();
                    for (ServiceConfig config : pathConfigs) {
                        if (config.match(appId)) {
                            return Pair.create(key, config);
                        }
                    }
                }
            }

            // The global list is a fallback, reported under GLOBAL_CONFIG_KEY so the caller can
            // tell where the match came from.
            for (ServiceConfig config : globalConfigs) {
                if (config.match(appId)) {
                    return Pair.create(GLOBAL_CONFIG_KEY, config);
                }
            }
        }
        return null;
    }

    /**
     * 安全获取文件
     */
    static boolean acquireFile(File cacheFile, boolean incUsage) {
        // Refuses while a writer has the path pending. Otherwise incUsage=true adds a reader, and
        // false releases one, clamping at zero. For example, count 1 released becomes 0 and the
        // entry is removed; releasing again still returns true.
        synchronized (refLock) {
            String cachePath = cacheFile.getPath();
            if (pendingFiles.containsKey(cachePath)) {
                return false;
            } else {
                Integer target = refCounts.get(cachePath);
                if (target == null) {
                    target = 0;
                }
                if (incUsage) {
                    refCounts.put(cachePath, ++target);
                } else {
                    int ref = target - 1;
                    if (ref < 0) {
                        ref = 0;
                    }
                    if (ref == 0) {
                        refCounts.remove(cachePath);
                    } else {
                        refCounts.put(cachePath, ref);
                    }
                }
                return true;
            }
        }
    }

    /**
     * 安全使用文件
     */
    static boolean tryLockFile(File cacheFile, boolean decUsage, boolean incUsage) {
        // Fails while any reader holds the path.
        synchronized (refLock) {
            String cachePath = cacheFile.getPath();
            Integer ref = refCounts.get(cachePath);
            if (ref != null && ref > 0) {
                return false;
            }
            // decUsage must equal the current pending state: locking (false, true) needs the path
            // not pending, and unlocking (true, false) needs it pending.
            if (pendingFiles.containsKey(cachePath) != decUsage) {
                return false;
            }
            if (incUsage) {
                // 文件锁定
                pendingFiles.put(cachePath, null);
            } else {
                // 释放锁定
                pendingFiles.remove(cachePath);
            }
            return true;
        }
    }

    static CacheEntry loadCacheMeta(File cacheFile) {
        synchronized (cacheLock) {
            // Returns null until the singleton exists; entries are keyed by file name alone.
            return instance == null ? null :
                    CacheEntry.parse(instance.cachePrefs.getString(cacheFile.getName(), ""));
        }
    }

    static boolean saveCacheMeta(File cacheFile, CacheEntry meta) {
        synchronized (cacheLock) {
            if (instance == null) {
                return false;
            }
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            instance.cachePrefs.edit().putString(cacheFile.getName(), meta.toString()).apply();
            return true;
        }
    }
}
