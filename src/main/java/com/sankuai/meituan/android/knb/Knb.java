/*
 * Holds process-wide KNB settings in static fields and wires the bridge, cache, monitoring and
 * domain-list services together during init. Every init overload ends up in either init or the
 * deprecated initLegacy. Both store the domain rules, network settings, environment config and
 * host config before configuring the other services. The getters below read those fields and fall
 * back to defaults while the fields are still null. Stored whitelist domains are read from
 * SharedPreferences on a background thread and reach TitansConfig later on the main thread,
 * whereas trusted domains are added before init returns.
 */
package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.bridge.BridgeProvider;
import com.dianping.bridge.PicassoCache;
import com.dianping.titans.TitansConfig;
import com.dianping.titans.cache.CacheRegistry;
import com.dianping.titans.shark.RawCallFactoryHolder;
import com.dianping.titans.util.ZeusGaHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtnb.BridgeManager;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.meituan.android.mtnb.DefaultMessageRouter;
import com.sankuai.meituan.android.knb.cache.LocalImageResolver;
import com.sankuai.meituan.android.knb.config.DefaultConfig;
import com.sankuai.meituan.android.knb.config.DomainWhitelist;
import com.sankuai.meituan.android.knb.monitor.MonitorReporter;
import com.sankuai.meituan.android.knb.monitor.TitansMonitorBridge;
import com.sankuai.meituan.android.knb.sampling.SamplingManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 初始化配置
 */
public final class Knb {

    /**
     * Host-app values handed to TitansConfig.setConfig as its ConfigSource and returned unchanged
     * by getHostConfig.
     */
    public interface HostConfig extends TitansConfig.ConfigSource {

        String DEFAULT_URL = "companyapp://www.company.example/web";

        String getCityId();

        String getLocale();

        String getAppName();

        String getAppVersion();

        String getChannel();

        String getUserToken();

        String getUuid();

        String getUnionId();
    }

    /**
     * Knb only stores and returns this callback; nothing in Knb calls onInit.
     */
    public interface InitCallback {

        void onInit();
    }

    /**
     * The white and black sets back isWhiteListed and isBlackListed, and the trusted set is copied
     * into the TitansConfig whitelist during init. Implementations must not return null.
     */
    public interface DomainRules {

        @NonNull
        Set<String> getWhiteList();

        @NonNull
        Set<String> getTrustedList();

        @NonNull
        Set<String> getBlackList();
    }

    public interface NetworkSettings {

        /**
         * getTimeout returns this value, 25 * 1000 = 25000, while no NetworkSettings is stored.
         */
        int DEFAULT_TIMEOUT = 25 * 1000;

        boolean isEnabled();

        int getTimeout();
    }

    /**
     * These four fields stay null until an init overload runs, and each init call overwrites them.
     */
    private static PicassoCache environmentConfig;

    private static HostConfig hostConfig;

    private static DomainRules domainRules;

    private static NetworkSettings networkSettings;

    /**
     * 初始化
     * @param context                 context
     * @param whiteList               域名名单配置
     * @param environmentConfig       环境配置
     * @param usId                    usId
     * @param failThreadhold          加载失败阈值，为0时使用10
     * @param jsHost                  h5 和系统交互的配置参数接口
     */
    public static void init(@NonNull final Context context,
                            @NonNull DomainRules whiteList,
                            @NonNull NetworkSettings networkSettings,
                            @NonNull PicassoCache environmentConfig,
                            @NonNull String usId,
                            int failThreadhold,
                            HostConfig jsHost) {
        // The fields are assigned first, so the getters and the trusted-list loop at the end of
        // this method already see the new rules.
        Knb.domainRules = whiteList;
        Knb.networkSettings = networkSettings;
        Knb.environmentConfig = environmentConfig;
        Knb.hostConfig = jsHost;

        // Only the application context is passed on here; the background thread below uses the
        // caller's context as given.
        BridgeProvider.init(context.getApplicationContext(), usId, environmentConfig);

        TitansConfig.setConfig(Knb.hostConfig);
        // The router of the pages' "business.module.method" messages (KNBJsActivity's bridge).
        BridgeManager.setHandlerClass(DefaultMessageRouter.class);
        // The bridge's own calls (page signatures, image uploads) go out over plain HTTP.
        new BridgeManager.Builder().setCallFactory(UrlConnectionCallFactory.create())
                .setConverterFactory(GsonConverterFactory.create()).build();

        //读取域名白名单配置文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reading SharedPreferences and parsing JSON happen off the calling thread, and
                // each init call starts a new thread. Stored whitelist domains therefore reach
                // TitansConfig only after init has returned.
                ConfigLoader configLoader = new ConfigLoader(context);
                configLoader.loadWhiteList();

                // Only this overload starts SamplingManager; initLegacy skips it.
                SamplingManager.init(context.getApplicationContext());
            }
        }).start();

        CacheRegistry.register("localId", new LocalImageResolver());

        CacheRegistry.initAll(context);

        // 加载失败阈值
        MonitorReporter.setThreshold(failThreadhold == 0 ? 10 : failThreadhold); // default 10
        // The threshold above maps only 0 to 10. Any other value, negatives included, passes
        // through unchanged, so 3 stays 3.
        ZeusGaHelper.setReporter(new TitansMonitorBridge(context.getApplicationContext()));

        // 将trustedList中信任的域名加入 TitansConfig 的白名单
        Set<String> trustedDomainSet = Knb.domainRules.getTrustedList();
        // Trusted domains are added on the calling thread, so they are in TitansConfig's whitelist
        // before the stored list that loads in the background. An empty set adds nothing.
        for (String url : trustedDomainSet) {
            TitansConfig.addWhiteListDomain(url);
        }
    }

    public static void init(@NonNull Context context,
                            @NonNull PicassoCache environmentConfig,
                            @NonNull String usId,
                            int failThreadhold,
                            HostConfig jsHost) {

        // Supplies DomainWhitelist and DefaultConfig as the domain rules and network settings,
        // then runs the full init.
        init(context, new DomainWhitelist(), new DefaultConfig(), environmentConfig, usId, failThreadhold, jsHost);

    }

    public static void init(@NonNull Context context,
                            @NonNull DomainRules whiteList,
                            @NonNull NetworkSettings networkSettings,
                            @NonNull PicassoCache environmentConfig,
                            @NonNull String usId,
                            int failThreadhold,
                            HostConfig jsHost,
                            RawCallFactoryHolder.RawCallFactoryProvider provider) {
        // The raw call factory is set only after the whole init has run, bridge setup included.
        init(context, whiteList, networkSettings, environmentConfig, usId, failThreadhold, jsHost);
        RawCallFactoryHolder.setFactory(provider);
    }

    public static void init(@NonNull Context context,
                            @NonNull PicassoCache environmentConfig,
                            @NonNull String usId,
                            int failThreadhold,
                            HostConfig jsHost,
                            RawCallFactoryHolder.RawCallFactoryProvider provider) {
        // Uses the same order as the overload above, with the default domain rules and network
        // settings.
        init(context, environmentConfig, usId, failThreadhold, jsHost );
        RawCallFactoryHolder.setFactory(provider);
    }

    /**
     * 请不要使用
     * @param context   context
     * @param whiteList whiteList
     * @param environmentConfig  环境配置
     * @param usId usId
     * @param failThreadhold 加载失败阈值，为0时使用1
     * @param jsHost    js和native交互时，交互数据接口
     * @param networkClient 网络模块
     */
    @Deprecated
    public static void init(@NonNull final Context context,
                            @NonNull DomainRules whiteList,
                            @NonNull NetworkSettings networkSettings,
                            @NonNull PicassoCache environmentConfig,
                            @NonNull String usId,
                            int failThreadhold,
                            HostConfig jsHost,
                            NVNetworkService networkClient) {
        // Goes through initLegacy rather than init, then wraps the given NVNetworkService in
        // NVNetworkCallFactoryProvider as the raw call factory.
        initLegacy(context, whiteList, networkSettings, environmentConfig, usId, failThreadhold, jsHost);
        RawCallFactoryHolder.setFactory(new NVNetworkCallFactoryProvider(networkClient));
    }

    @Deprecated
    public static void initLegacy(@NonNull final Context context,
                            @NonNull DomainRules whiteList,
                            @NonNull NetworkSettings networkSettings,
                            @NonNull PicassoCache environmentConfig,
                            @NonNull String usId,
                            int failThreadhold,
                            HostConfig jsHost) {
        // Follows the same sequence as init, with three differences. It calls
        // BridgeProvider.initLegacy, it sets up neither BridgeManager nor SamplingManager, and it
        // maps a failure threshold of 0 to 1 instead of 10.
        Knb.domainRules = whiteList;
        Knb.networkSettings = networkSettings;
        Knb.environmentConfig = environmentConfig;
        Knb.hostConfig = jsHost;

        BridgeProvider.initLegacy(context.getApplicationContext(), usId, environmentConfig);

        TitansConfig.setConfig(Knb.hostConfig);

        //读取域名白名单配置文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConfigLoader configLoader = new ConfigLoader(context);
                configLoader.loadWhiteList();
            }
        }).start();

        CacheRegistry.register("localId", new LocalImageResolver());

        CacheRegistry.initAll(context);

        // 加载失败阈值
        MonitorReporter.setThreshold(failThreadhold == 0 ? 1 : failThreadhold);
        ZeusGaHelper.setReporter(new TitansMonitorBridge(context.getApplicationContext()));

        // 将trustedList中信任的域名加入 TitansConfig 的白名单
        Set<String> trustedDomainSet = Knb.domainRules.getTrustedList();
        for (String url : trustedDomainSet) {
            TitansConfig.addWhiteListDomain(url);
        }
    }

    private static InitCallback initCallback;

    public static void setInitCallback(InitCallback initCallback) {
        Knb.initCallback = initCallback;
    }

    public static InitCallback getInitCallback() {
        return initCallback;
    }

    public static final PicassoCache getEnvironmentConfig() {
        return environmentConfig;
    }

    public static final HostConfig getHostConfig() {
        return hostConfig;
    }

    private static final String STATUS_PREFS = "status";
    private static final String CONFIG_KEY = "config";

    /**
     * Returns false until init stores a NetworkSettings.
     */
    public static final boolean isTimeoutEnabled() {
        return networkSettings != null ? networkSettings.isEnabled() : false;
    }

    public static final int getTimeout() {
        return networkSettings != null ? networkSettings.getTimeout() : NetworkSettings.DEFAULT_TIMEOUT;
    }

    /**
     * Checks for the exact string in the set, not a host or suffix match, so a full URL matches
     * only if that exact URL is listed. Returns false before init.
     */
    public static final boolean isWhiteListed(String url) {
        return domainRules != null && domainRules.getWhiteList().contains(url);
    }

    /**
     * Does the same exact-string lookup against the black list; false before init.
     */
    public static final boolean isBlackListed(String url) {
        return domainRules != null && domainRules.getBlackList().contains(url);
    }

    /**
     * Reads the stored configuration from the private "status" preferences file and feeds its
     * whitelist into TitansConfig. It is used only from the init threads.
     */
    private static class ConfigLoader {

        private SharedPreferences preferences;

        ConfigLoader(Context context) {
            preferences = context.getSharedPreferences(STATUS_PREFS, Context.MODE_PRIVATE);
        }

        public void loadWhiteList() {
            // The stored config is a JSON object with string values, and this key's value is
            // itself a JSON string array. For example, a value of the text [".a.example"] yields
            // one domain. A missing key, an empty map or an unreadable config falls back to the
            // built-in array below.
            String list = getConfigValue("TitansWhiteList");
            if (TextUtils.isEmpty(list)) {
                // 兼容默认配置
                list = "[ \".reviews.example\",\".reviews-test.example\", \".static-files.example\", \".alpha.test.example\",\".company.example\",\".movies.example\",\".staff.example\",\".travel.example\"]";
            }
            // A parse failure leaves this null and nothing is added. The built-in default is not
            // used in that case.
            List<String> whiteList = null;
            try {
                whiteList = new Gson().fromJson(list, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
                // 解析失败时不添加白名单
            }
            final List<String> finalWhiteList = whiteList;
            // addWhiteListDomain runs on the main thread after the post, not on the loader thread.
            // A null or empty list adds nothing.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (finalWhiteList != null && finalWhiteList.size() > 0) {
                        for (String url : finalWhiteList) {
                            TitansConfig.addWhiteListDomain(url);
                        }
                    }
                }
            });
        }

        /**
         * Returns null when there are no preferences, when the stored string is empty, or when it
         * is not valid JSON for a string map.
         */
        private Map<String, String> loadConfig() {
            if (preferences == null) {
                return null;
            }
            String config = preferences.getString(CONFIG_KEY, "");
            if (!TextUtils.isEmpty(config)) {
                try {
                    return new Gson().fromJson(config, new TypeToken<Map<String, String>>() {
                    }.getType());
                } catch (Exception e) {
                    // 解析失败时按无配置处理
                }
            }
            return null;
        }

        private String getConfigValue(String key) {
            Map<String, String> map = loadConfig();
            // An empty map is treated as no config, and a missing key also gives null.
            return (map != null && !map.isEmpty()) ? map.get(key) : null;
        }
    }
}
