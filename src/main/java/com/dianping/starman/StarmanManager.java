/*
 * Process-wide singleton that builds and hands out the services the download code shares:
 * dispatcher, cache manager, monitor, database, HTTP client and network helper. init must run
 * first with any Context, because the constructor needs appContext.
 */
package com.dianping.starman;

import android.content.Context;

import com.dianping.networklog.LogService;
import com.dianping.starman.cache.StarmanCache;
import com.dianping.starman.http.HttpClient;
import com.dianping.starman.manager.CacheManager;
import com.dianping.starman.util.NetworkUtil;

public class StarmanManager {
    private final HttpClient httpClient;
    private final NetworkUtil networkUtil;
    private final StarmanMonitor config;
    private final StarmanCache database;
    private final DownloadDispatcher scheduler;
    private final CacheManager cacheManager;

    private static volatile StarmanManager instance;
    public static Context appContext;

    /**
     * Keeps the application context rather than the caller's. Calling init after the instance
     * exists does not rebuild its services.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    private StarmanManager() {
        // Calling getInstance before init fails here with NullPointerException and leaves instance
        // null, so a later call tries again.
        if (appContext == null) {
            throw new NullPointerException("context is null");
        }
        scheduler = new DownloadDispatcher();
        cacheManager = new CacheManager();
        config = StarmanMonitor.getInstance();
        database = StarmanCache.getInstance(getContext());
        httpClient = HttpClient.getInstance();
        networkUtil = NetworkUtil.getInstance(getContext());
        LogService.init(getContext());
    }

    /**
     * Double-checked locking; the volatile instance field ensures other threads never see a
     * half-built manager.
     */
    public static StarmanManager getInstance() {
        if (instance == null) {
            synchronized (StarmanManager.class) {
                if (instance == null) {
                    instance = new StarmanManager();
                }
            }
        }
        return instance;
    }

    public StarmanCache getDatabase() {
        return database;
    }

    public DownloadDispatcher getScheduler() {
        return scheduler;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public NetworkUtil getNetworkUtil() {
        return networkUtil;
    }

    public StarmanMonitor getConfig() {
        return config;
    }
}
