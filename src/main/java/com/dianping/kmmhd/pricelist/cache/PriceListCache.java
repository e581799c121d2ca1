/*
 * Holds one process-wide list of CardDetail entries and a loaded flag, reached through the lazily
 * created instance returned by getInstance. The private constructor keeps other code from making
 * further instances. Callers set and read the list and flag directly, and nothing in this class
 * fills them itself.
 */
package com.dianping.kmmhd.pricelist.cache;

import com.dianping.kmmhd.pricelist.entity.CardDetail;

import java.util.List;

public class PriceListCache {
    List<CardDetail> items;
    private boolean loaded;
    private static PriceListCache instance = null;

    public List<CardDetail> getItems() {
        return items;
    }

    public void setItems(List<CardDetail> items) {
        this.items = items;
    }

    private PriceListCache() {

    }

    public List<CardDetail> getHistory() {
        return null;
    }

    public List<CardDetail> getHotList() {
        return null;
    }

    public boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * The second null check runs inside the class lock, so two threads that both pass the first
     * check still create only one cache.
     */
    public static PriceListCache getInstance() {
        if (instance == null) {
            synchronized (PriceListCache.class) {
                if (instance == null) {
                    instance = new PriceListCache();
                }
            }
        }
        return instance;
    }
}
