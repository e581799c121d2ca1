/*
 * HashMap that keeps its keys in a list ordered from oldest to newest put. It caps the entries at
 * sizeLimit by evicting from the front of the list. Only put and putAll update the order; get
 * leaves it unchanged.
 */
package com.dianping.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class LruHashMap<K, V> extends HashMap<K, V> {
    private LinkedList<K> mKeys = new LinkedList();
    private int mSizeLimit;

    public LruHashMap(int sizeLimit) {
        super(sizeLimit);
        this.mSizeLimit = sizeLimit;
    }

    @Override
    public V put(K k, V v) {
        // An existing key is removed from the list and re-added at the end without evicting
        // anything. A new key at full size evicts the oldest first. Example: limit 2 with keys [a,
        // b]; put c removes a, leaving [b, c].
        if (!this.mKeys.remove(k) && this.mKeys.size() >= this.mSizeLimit) {
            super.remove(this.mKeys.removeFirst());
        }
        this.mKeys.add(k);
        return super.put(k, v);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        int size = map.size();
        // If the incoming map has at least sizeLimit entries, keys are added in its iteration
        // order only while the list is below the limit; the rest are dropped.
        if (size >= this.mSizeLimit) {
            for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
                if (this.mKeys.size() < this.mSizeLimit) {
                    this.mKeys.add(entry.getKey());
                    super.put(entry.getKey(), entry.getValue());
                } else {
                    return;
                }
            }
            return;
        }
        // Evicts the oldest keys until the incoming keys fit below the limit.
        while (this.mKeys.size() + size >= this.mSizeLimit) {
            super.remove(this.mKeys.removeFirst());
        }
        this.mKeys.addAll(map.keySet());
        super.putAll(map);
    }
}
