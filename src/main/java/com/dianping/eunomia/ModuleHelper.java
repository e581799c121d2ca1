/*
 * Turns the module configuration into groups of module names or entries for a given module key. It
 * reads the version-suffixed persistent cache first and falls back to the bundled asset. When
 * parsing falls back to the asset, it also asks ModuleManager to fetch a fresh config from the
 * network. Parsed name lists are memoised in an in-memory cache group for just under an hour, and
 * ModuleManager clears that group after it stores a new config. Parsing has side effects: URLs are
 * pushed into PicassoModuleMapping and typed entries into ModuleInfoRegistry.
 */
package com.dianping.eunomia;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.archive.Unarchiver;
import com.dianping.archive.DPObject;
import com.dianping.cache.DPObjectCache;
import com.dianping.model.KV;
import com.dianping.picasso.PicassoModuleMapping;
import com.dianping.util.Log2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块配置读取与解析帮助类。
 */
public class ModuleHelper {
    private static final String TAG = "ModuleHelper";
    /**
     * Created lazily without locking; the class keeps no other instance state.
     */
    private static ModuleHelper instance;

    private ModuleHelper() {
    }

    public static ModuleHelper getInstance() {
        if (instance == null) {
            instance = new ModuleHelper();
        }
        return instance;
    }

    /**
     * 读取缓存配置，并将某个 module key 解析成模块名组。
     */
    protected List<ArrayList<String>> getModuleNames(Context context, String module) {
        // Always consults the memory cache first; a miss takes the same parse path as
        // getModuleNamesCached.
        return getModuleNamesCached(context, module, true);
    }

    /**
     * With useMemoryCache false the memory lookup is skipped, but the result is still written back. An empty
     * cached list counts as a miss. 3599999 ms is one millisecond under an hour.
     */
    protected List<ArrayList<String>> getModuleNamesCached(Context context, String module, boolean useMemoryCache) {
        // The empty starting list is what sends the skipped-lookup case into the parse branch
        // below.
        ArrayList cachedNames = new ArrayList();
        if (useMemoryCache) {
            // The literal group name equals ModuleCacheKeys.MEMORY_LIST_KEY, which
            // clearMemoryCache and ModuleManager's async loaders also use.
            cachedNames = (ArrayList) DPObjectCache.getInstance().getObject(module, "moduleconfiglistmemory", 3599999);
        }
        if (cachedNames == null || cachedNames.size() == 0) {
            ArrayList parsedNames = parseModuleNames(context, module);
            // The result is stored even when it is empty. Because an empty list counts as a miss,
            // a key that is absent from the config is reparsed on every call.
            DPObjectCache.getInstance().put(module, "moduleconfiglistmemory", parsedNames, 3599999, true);
            Log2.debug(TAG, "put to memory cache: " + module);
            return parsedNames;
        }
        Log2.debug(TAG, "load from memory cache: " + module);
        return cachedNames;
    }

    /**
     * Returns the whole config: the persistent cache first, then the asset. An empty configs array
     * in the cache is treated like no cache. Unlike the parse methods, this fallback does not send
     * a network request, and it returns null when both sources fail.
     */
    protected ModulesConfig getModulesConfig(Context context) {
        ModulesConfig moduleConfig = getInstance().readCachedConfig();
        if (moduleConfig == null || moduleConfig.configs == null || moduleConfig.configs.length == 0) {
            Log2.debug(TAG, "ModulesConfig has no cache cache name: moduleconfiglist_" + ModuleManager.getInstance().getVersionCode());
            moduleConfig = getInstance().loadConfigFromAssets(context);
        }
        if (moduleConfig == null) {
            Log2.error(TAG, "ModulesConfig return null");
        }
        return moduleConfig;
    }

    /**
     * 根据 module key 从缓存配置中提取模块名分组。
     *
     * <p>模块名既可以是普通字符串，也可以是一段带 n、url、type 的 JSON：
     * 带 url 的写入 {@link PicassoModuleMapping}，type 非 0 的登记到 {@link ModuleInfoRegistry}。
     */
    private ArrayList<ArrayList<String>> parseModuleNames(Context context, String key) {
        // Cache-miss detection matches getModulesConfig: a null config, or a null or empty configs
        // array.
        ModulesConfig config = readCachedConfig();
        ArrayList<ArrayList<String>> groups = new ArrayList<>();
        if (config != null && config.configs != null && config.configs.length != 0) {
            Log2.debug(TAG, "load from cache file");
        } else {
            Log2.debug(TAG, "ModulesConfig has no cache cache name: moduleconfiglist_" + ModuleManager.getInstance().getVersionCode());
            Log2.debug(TAG, "load from assets");
            config = loadConfigFromAssets(context);
            // Only a cache miss triggers a fetch, and this call still parses the asset data. A
            // fetched config affects later reads only after the memory cache is cleared.
            ModuleManager.getInstance().requestConfigIfReady();
        }
        if (config != null) {
            KV[] entries = config.configs;
            if (entries != null && entries.length > 0) {
                for (KV kv : entries) {
                    // Every KV whose key equals the module key contributes groups, so duplicate
                    // keys append their groups in array order.
                    if (!TextUtils.isEmpty(kv.key) && kv.key.equals(key)) {
                        JSONArray array;
                        try {
                            // kv.value must be a JSON array of arrays; if it does not parse, this
                            // KV adds no groups. Example: [["a",{"n":"b","url":"u","type":2}],[]]
                            // yields [[a, b], []], maps b to u in PicassoModuleMapping and
                            // registers b with type 2.
                            array = new JSONArray(kv.value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            array = null;
                        }
                        int groupCount = array == null ? 0 : array.length();
                        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                            ArrayList<String> names = new ArrayList<>();
                            // An element that is not an array gives an empty group, and that group
                            // is still added below, so group positions line up with the config.
                            int count = array.optJSONArray(groupIndex) == null ? 0 : array.optJSONArray(groupIndex).length();
                            for (int index = 0; index < count; index++) {
                                String name = array.optJSONArray(groupIndex).optString(index);
                                String url = "";
                                int type = 0;
                                // EunomiaUtils.isValidJson decides whether an entry is a plain
                                // name or an object. A plain name keeps an empty url and type 0,
                                // so it is neither mapped nor registered.
                                if (EunomiaUtils.isValidJson(name)) {
                                    try {
                                        JSONObject object = new JSONObject(name);
                                        name = object.optString("n");
                                        url = object.optString("url");
                                        type = object.optInt("type");
                                    } catch (JSONException e) {
                                        // A malformed object is dropped rather than kept as a
                                        // literal name.
                                        name = "";
                                        e.printStackTrace();
                                    }
                                }
                                // The URL mapping is a side effect of parsing and is refreshed
                                // only when a key is parsed again.
                                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                                    PicassoModuleMapping.getInstance().setPicassoUrl(name, url);
                                }
                                // Type 0, which is also the optInt default for a missing field,
                                // means the entry is not registered.
                                if (!TextUtils.isEmpty(name) && type != 0) {
                                    ModuleEntry entry = new ModuleEntry();
                                    entry.name = name;
                                    entry.type = type;
                                    entry.url = url;
                                    ModuleInfoRegistry.getInstance().register(name, entry);
                                }
                                if (!TextUtils.isEmpty(name)) {
                                    names.add(name);
                                }
                            }
                            groups.add(names);
                        }
                    }
                }
            }
        }
        return groups;
    }

    /**
     * 根据 module key 从缓存配置中提取模块信息分组，格式同 {@link #parseModuleNames}。
     */
    protected ArrayList<ArrayList<ModuleEntry>> parseModuleInfos(Context context, String key) {
        ModulesConfig config = readCachedConfig();
        ArrayList<ArrayList<ModuleEntry>> groups = new ArrayList<>();
        if (config != null && config.configs != null && config.configs.length != 0) {
            Log2.debug(TAG, "load from cache file");
        } else {
            Log2.debug(TAG, "ModulesConfig has no cache cache name: moduleconfiglist_" + ModuleManager.getInstance().getVersionCode());
            Log2.debug(TAG, "load from assets");
            config = loadConfigFromAssets(context);
            // Same cache-miss fetch as in parseModuleNames.
            ModuleManager.getInstance().requestConfigIfReady();
        }
        if (config != null) {
            KV[] entries = config.configs;
            if (entries != null && entries.length > 0) {
                for (KV kv : entries) {
                    if (!TextUtils.isEmpty(kv.key) && kv.key.equals(key)) {
                        JSONArray array;
                        try {
                            array = new JSONArray(kv.value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            array = null;
                        }
                        int groupCount = array == null ? 0 : array.length();
                        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                            ArrayList<ModuleEntry> infos = new ArrayList<>();
                            int count = array.optJSONArray(groupIndex) == null ? 0 : array.optJSONArray(groupIndex).length();
                            for (int index = 0; index < count; index++) {
                                String name = array.optJSONArray(groupIndex).optString(index);
                                String url = "";
                                int type = 0;
                                if (EunomiaUtils.isValidJson(name)) {
                                    try {
                                        JSONObject object = new JSONObject(name);
                                        name = object.optString("n");
                                        url = object.optString("url");
                                        type = object.optInt("type");
                                    } catch (JSONException e) {
                                        name = "";
                                        e.printStackTrace();
                                    }
                                }
                                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                                    PicassoModuleMapping.getInstance().setPicassoUrl(name, url);
                                }
                                // Unlike parseModuleNames, entries of type 0 are kept and nothing
                                // is registered in ModuleInfoRegistry. Results are not memoised,
                                // so each call reparses.
                                if (!TextUtils.isEmpty(name)) {
                                    ModuleEntry entry = new ModuleEntry();
                                    entry.name = name;
                                    entry.type = type;
                                    entry.url = url;
                                    infos.add(entry);
                                }
                            }
                            groups.add(infos);
                        }
                    }
                }
            }
        }
        return groups;
    }

    /**
     * Reads the persistent copy stored under moduleconfiglist_<version code>, the same key
     * onConfigRequestFinished writes. Changing the version code or its override therefore switches
     * to a different entry. Decoding goes through ModulesConfig.CREATOR.
     */
    public ModulesConfig readCachedConfig() {
        return DPObjectCache.getInstance().getParcelable(ModuleCacheKeys.CONFIG_LIST_KEY + "_" + ModuleManager.getInstance().getVersionCode(), (String) null, 31539600000L, false, ModulesConfig.CREATOR);
    }

    /**
     * Reads the bundled asset named by CONFIG_LIST_KEY into a buffer sized by available(),
     * unarchives it to a DPObject and decodes it with DP_OBJECT_CREATOR. Any failure is logged or
     * printed and yields null.
     */
    public ModulesConfig loadConfigFromAssets(Context context) {
        DPObject dPObj = null;
        try {
            InputStream open = context.getResources().getAssets().open(ModuleCacheKeys.CONFIG_LIST_KEY);
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            open.close();
            dPObj = (DPObject) new Unarchiver(bArr).readValue();
        } catch (Exception e) {
            Log2.error(TAG, "loadFromFile failed", e);
        }
        if (dPObj != null) {
            try {
                return dPObj.decodeToObject(ModulesConfig.DP_OBJECT_CREATOR);
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Clears only the name-list group; ModuleManager.clearCaches clears the frame-type group
     * separately.
     */
    protected void clearMemoryCache() {
        DPObjectCache.getInstance().clearGroup(ModuleCacheKeys.MEMORY_LIST_KEY);
    }
}
