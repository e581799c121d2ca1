/*
 * Stages parameters, labels and refs for pages before they enter PageInfoCache, keyed by page name
 * in a concurrent map. Each setter skips empty names, finds or creates the page's pending entry
 * and updates it. PageInfoCache.getOrCreatePage later takes the entry out with removePageInfo when
 * it first caches that page. Calls for the same name made before that point build up on one entry.
 */
package com.meituan.android.common.statistics.page;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面数据管理
 * 暂存尚未进入页面缓存的页面参数
 */
public class PageInfoManager {

    private ConcurrentHashMap<String, PageInfo> pageInfos;

    private PageInfoManager() {
        // Only put is overridden: it returns null without storing anything when the key is empty
        // or the value is null, which avoids the exception ConcurrentHashMap raises for a null
        // value.
        this.pageInfos = new ConcurrentHashMap<String, PageInfo>() {

            PageInfo putPageInfo(@NonNull String key, @NonNull PageInfo value) {
                if (TextUtils.isEmpty(key) || value == null) {
                    return null;
                }
                return super.put(key, value);
            }

            @Override
            public PageInfo put(@NonNull String key, @NonNull PageInfo value) {
                return putPageInfo(key, value);
            }
        };
    }

    public static PageInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setParams(@NonNull String pageName, Map<String, Object> params) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        PageInfo pageInfo = pendingPageInfo(pageName);
        pageInfo.addParams(params);

    }

    public void setParam(String pageName, String key, String value) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        PageInfo pageInfo = pendingPageInfo(pageName);
        pageInfo.addParam(key, value);
    }

    /**
     * Stores targetName as the label; PageInfoCache.getOrCreatePage keeps it because it fills in a
     * label only when the label is empty.
     */
    public void setPageName(String pageName, String targetName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        PageInfo pageInfo = pendingPageInfo(pageName);
        pageInfo.setLabel(targetName);
    }

    public void setPageRef(String pageName, String ref) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        PageInfo pageInfo = pendingPageInfo(pageName);
        pageInfo.setRef(ref);
    }

    /**
     * The pending entry for the page, created on first use. Callers racing on one name get the
     * same entry.
     */
    private PageInfo pendingPageInfo(String pageName) {
        // Calling get first means a new PageInfo is built only when the name is missing.
        PageInfo pageInfo = pageInfos.get(pageName);
        if (pageInfo == null) {
            pageInfo = new PageInfo();
            PageInfo existing = pageInfos.putIfAbsent(pageName, pageInfo);
            if (existing != null) {
                pageInfo = existing;
            }
        }
        return pageInfo;
    }

    /**
     * Returns the staged entry and drops it from the map, or returns null when the name was never
     * staged; a null name matches no key. The key scan takes time in proportion to the number of
     * staged pages.
     */
    public PageInfo removePageInfo(String pageName) {
        Set<String> pageNames = pageInfos.keySet();
        PageInfo value = null;

        for (String name : pageNames) {
            if (name.equals(pageName)) {
                value = pageInfos.get(pageName);
                pageInfos.remove(pageName);
                return value;
            }
        }

        return value;

    }

    private static class InstanceHolder {

        static PageInfoManager INSTANCE = new PageInfoManager();
    }
}
