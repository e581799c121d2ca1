/*
 * Serves a page's key-value cache calls, choosing save, load, delete or clear from the bridge
 * method name, and keeps entries in the PicassoCache singleton for the host context. Each
 * operation answers with a JSON callback whose status is 1 or 0, and any exception becomes a
 * status 0 reply. Keys saved as temporary are also listed in a string-set preference, which
 * deleteAllTemp later walks to remove those entries before dropping the list.
 */
package com.dianping.base.web.js;

import com.dianping.app.DPApplication;
import com.dianping.base.util.misc.PicassoCache;
import com.dianping.base.util.misc.PrefUtils;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.util.TextUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class CacheJsHandler extends BaseJsHandler {

    /**
     * Preference key for the set of temporary entry keys, shared by putTemp and deleteAllTemp.
     */
    private static final String tmp_key = "CacheJsHandler_temp_key";

    @Override
    public void exec() {
        // Method names are matched by substring in this order; a name that matches none of them
        // gets no callback at all.
        if (!TextUtils.isEmpty(jsBean().method)) {
            if (jsBean().method.contains("cacheSave")) {
                save();
            } else if (jsBean().method.contains("cacheLoad")) {
                load();
            } else if (jsBean().method.contains("cacheDelete")) {
                delete();
            } else if (jsBean().method.contains("cacheClear")) {
                clear();
            }
        }
    }

    /**
     * Any status other than 1 is sent as 0, and an error while building or sending the reply is
     * swallowed.
     */
    private void callBack(int status, String message) {
        try {
            JSONObject retData = new JSONObject();
            retData.put("message", message);
            if (status == 1) {
                retData.put("status", 1);
            } else {
                retData.put("status", 0);
            }
            jsCallback(retData);
        } catch (Exception e) {
        }
    }

    /**
     * 保存key-value缓存
     */
    public void save() {
        try {
            String key = jsBean().argsJson.optString("key");
            String value = jsBean().argsJson.optString("value");
            int expiration = jsBean().argsJson.optInt("expiration");
            boolean isTemp = jsBean().argsJson.optBoolean("isTemp");
            // A positive expiration uses the expiring put. Zero, a negative value, or a missing
            // one (optInt gives 0) stores without expiry.
            if (expiration > 0) {
                PicassoCache.getInstance(jsHost().getContext()).put(key, value, expiration);
            } else {
                PicassoCache.getInstance(jsHost().getContext()).put(key, value);
            }
            // The temporary key is recorded after the put, so if recording throws, the page is
            // told it failed even though the value was stored.
            if (isTemp)
                putTemp(key);
            callBack(1, "保存成功");
        } catch (Exception e) {
            callBack(0, "保存失败");
        }
    }

    /**
     * 读取缓存，无论缓存是否过期都应该返回
     */
    public void load() {
        try {
            String key = jsBean().argsJson.optString("key");
            // getValue and isExpired take the key derived by getCacheKey, while put and remove
            // take the page's key. An expired value is still returned, with the expired flag set.
            String md5ken = PicassoCache.getInstance(jsHost().getContext()).getCacheKey(key);
            String value = PicassoCache.getInstance(jsHost().getContext()).getValue(md5ken);
            boolean expired = PicassoCache.getInstance(jsHost().getContext()).isExpired(md5ken);
            JSONObject retData = new JSONObject();
            retData.put("key", key);
            retData.put("value", value);
            retData.put("expired", expired);
            retData.put("status", 1);
            jsCallback(retData);
        } catch (Exception e) {
            callBack(0, "读取失败");
        }
    }

    /**
     * 删除缓存
     */
    public void delete() {
        try {
            String key = jsBean().argsJson.optString("key");
            PicassoCache.getInstance(jsHost().getContext()).remove(key);
            callBack(1, "删除成功");
        } catch (Exception e) {
            callBack(0, "删除失败");
        }
    }

    /**
     * 清除所有缓存
     */
    public void clear() {
        try {
            PicassoCache.getInstance(jsHost().getContext()).clear();
            callBack(1, "清除成功");
        } catch (Exception e) {
            callBack(0, "清除失败");
        }
    }

    /**
     * 记录临时缓存的key
     */
    public void putTemp(String key) {
        // Reads the whole set, adds the key and writes it back; a missing set starts empty, and
        // adding a duplicate key changes nothing.
        Set<String> set = PrefUtils.getStringSet(jsHost().getContext(), tmp_key);
        if (set == null)
            set = new HashSet<>();
        set.add(key);
        PrefUtils.putStringSet(jsHost().getContext(), tmp_key, set);
    }

    /**
     * 移除所有临时缓存
     */
    public static void deleteAllTemp() {
        // Static so it can run with no page, using the application context. The preference is
        // removed only after every listed entry has been removed.
        Set<String> set = PrefUtils.getStringSet(DPApplication.instance(), tmp_key);
        if (set != null) {
            for (String key : set) {
                PicassoCache.getInstance(DPApplication.instance()).remove(key);
            }
            PrefUtils.removePref(DPApplication.instance(), tmp_key);
        }
    }
}
