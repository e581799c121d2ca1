/*
 * Keeps an ordered, capped record of visited pages and tracks which one is current. Each newly
 * entered page takes the label and timestamp of the page it came from as its refer values.
 * getOrCreatePage is the entry point: it reuses an entry, moves it to the end or creates it, takes
 * parameters staged in PageInfoManager for pages not yet cached, then stamps the time and makes
 * that page current. One read-write lock guards the map, the current name and the cap. Errors are
 * printed and turned into null, false or empty results.
 */
package com.meituan.android.common.statistics.page;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.statistics.utils.Clock;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 本地保存页面数据
 */
public class PageInfoCache {

    public static final String UNKNOWN_PAGE_NAME = "unknown_string_0123456";

    private static final int MIN_CAPACITY = 10;

    /**
     * Cap on cached pages; a new page evicts the oldest entries once the size reaches it, and
     * setMaxPages never sets it below MIN_CAPACITY.
     */
    private int maxPages = 30;
    /**
     * Name last passed to getOrCreatePage; null until the first call.
     */
    private String currentPage = null;
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Insertion order matters: eviction removes from the front, and revisiting a page that is not
     * current moves it to the end.
     */
    private LinkedHashMap<String, PageInfo> pageInfos;


    private PageInfoCache() {
        this.pageInfos = new LinkedHashMap<>(1 << 6);
    }

    public static PageInfoCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setMaxPages(int maxPages) {
        try {
            // Values below 10, including zero and negatives, are raised to 10; for example 5
            // becomes 10 and 40 stays 40.
            int capacity = maxPages < MIN_CAPACITY ? MIN_CAPACITY : maxPages;
            lock.writeLock().lock();
            this.maxPages = capacity;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }

    }

    /**
     * Returns null for an empty name or on any exception; otherwise returns the page's entry,
     * which is now current.
     */
    public PageInfo getOrCreatePage(@NonNull String pageName, @NonNull String pageLabel) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        PageInfo pageInfo = null;
        try {
            lock.writeLock().lock();
            if (pageInfos.containsKey(pageName)) {
                pageInfo = pageInfos.get(pageName);
                // Re-entering the current page sets its refer values to its own previous label and
                // timestamp and leaves its position alone.
                if (pageInfo != null && pageName.equals(currentPage)) {
                    pageInfo.setReferLabel(pageInfo.getLabel());
                    pageInfo.setReferTimestamp(pageInfo.getTimestamp());
                } else {
                    // Removing and then putting again moves the entry to the end, because a
                    // LinkedHashMap put on an existing key keeps the old position.
                    pageInfos.remove(pageName);
                    if (currentPage != null) {
                        // currentPage still names the previous page here, so this reads the page
                        // the user came from.
                        PageInfo referPageInfo = pageInfos.get(currentPage);
                        if (pageInfo != null && referPageInfo != null) {
                            pageInfo.setReferLabel(referPageInfo.getLabel());
                            pageInfo.setReferTimestamp(referPageInfo.getTimestamp());
                        }
                    }
                    pageInfos.put(pageName, pageInfo);
                }

            } else {

                // 超出容量时移除最早加入的页面
                int remove = pageInfos.size() - maxPages + 1;

                // remove is how many entries to drop so the new one fits: with maxPages 30 and 30
                // entries, 30 - 30 + 1 = 1 oldest page goes; with 12 entries the value is negative
                // and nothing is removed.
                if (remove > 0) {
                    Iterator<String> iterator = pageInfos.keySet().iterator();
                    while (remove > 0 && iterator.hasNext()) {
                        iterator.next();
                        iterator.remove();
                        remove--;
                    }
                }

                // Taking the entry out of PageInfoManager carries over any params, label or ref
                // staged before the page was entered, and clears the staged copy.
                pageInfo = PageInfoManager.getInstance().removePageInfo(pageName);
                if (pageInfo == null) {
                    pageInfo = new PageInfo();
                }
                pageInfos.put(pageName, pageInfo);

                // Refer values are read after eviction, so if the current page was just evicted
                // the new page gets none.
                if (currentPage != null) {
                    PageInfo referPageInfo = pageInfos.get(currentPage);
                    if (referPageInfo != null) {
                        pageInfo.setReferLabel(referPageInfo.getLabel());
                        pageInfo.setReferTimestamp(referPageInfo.getTimestamp());
                    }
                }

            }
            if (pageInfo != null) {
                // A label set earlier, such as one staged through PageInfoManager.setPageName,
                // takes precedence over the label passed in.
                if (TextUtils.isEmpty(pageInfo.getLabel())) {
                    pageInfo.setLabel(pageLabel);
                }
                // The time is stamped after the refer values were copied, so a re-entered current
                // page gets its previous visit's time as its refer time.
                pageInfo.setTimestamp(Clock.now());
            }
            // Set last, so every lookup above still saw the previous page as current.
            currentPage = pageName;
            return pageInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            lock.writeLock().unlock();
        }

    }

    public PageInfo getPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        try {
            lock.readLock().lock();
            return pageInfos.get(pageName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean containsPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }
        boolean containsPage = false;
        try {
            lock.readLock().lock();
            containsPage = pageInfos.containsKey(pageName);
            return containsPage;
        } catch (Exception e) {
            e.printStackTrace();
            return containsPage;
        } finally {
            lock.readLock().unlock();
        }

    }

    /**
     * Returns null before any page has been entered, and the empty string only when an exception
     * occurs.
     */
    public String getCurrentPageName() {
        try {
            lock.readLock().lock();
            return currentPage;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            lock.readLock().unlock();
        }

    }

    public PageInfo getCurrentPage() {
        try {
            lock.readLock().lock();
            if (currentPage == null) {
                return null;
            }
            return pageInfos.get(currentPage);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Params for a page not in the cache are staged in PageInfoManager, where getOrCreatePage
     * picks them up when it first creates that page.
     */
    public void setPageParam(String pageName, String key, String value) {
        PageInfo pageInfo = getPage(pageName);
        if (pageInfo == null) {
            PageInfoManager.getInstance().setParam(pageName, key, value);
        } else {
            pageInfo.addParam(key, value);
        }
    }

    public void setPageParams(String pageName, Map<String, Object> pageParams) {
        PageInfo pageInfo = getPage(pageName);
        if (pageInfo == null) {
            PageInfoManager.getInstance().setParams(pageName, pageParams);
        } else {
            pageInfo.addParams(pageParams);
        }
    }

    /**
     * Does nothing for pages that are not cached, including pages already evicted.
     */
    public void endPage(String pageName) {
        PageInfo pageInfo = getPage(pageName);
        if (pageInfo != null) {
            pageInfo.end();
        }


    }

    /**
     * Holder idiom: the single instance is built the first time getInstance runs, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {

        static PageInfoCache INSTANCE = new PageInfoCache();
    }
}
