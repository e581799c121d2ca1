/*
 * Metadata stored beside a cached file: when it was saved, the response headers, and the hash
 * copied from the x-titansx-hash header. It is written and read as JSON through GsonProvider,
 * which handles only the @Expose fields.
 */
package com.dianping.titans.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

class CacheEntry {

    private static final String HASH_HEADER = "x-titansx-hash";
    @SerializedName("stamp")
    @Expose
    long stamp; // 缓存的时间戳

    @SerializedName("headers")
    @Expose
    final Map<String, String> headers = new HashMap<>(); // response headers

    @SerializedName("hash")
    @Expose
    String hash; // hash 值
    
    /**
     * Headers are copied, and the first key that matches HASH_HEADER in any letter case supplies
     * hash. Null headers leave the map empty and hash null.
     */
    CacheEntry(Map<String, String> headers, long stamp) {
        this.stamp = stamp;
        if (headers != null) {
            this.headers.putAll(headers);
        }
        for (String key : this.headers.keySet()) {
            if (HASH_HEADER.equalsIgnoreCase(key)) {
                this.hash = this.headers.get(key);
                break;
            }
        }
    }

    /**
     * 解析 json
     */
    static CacheEntry parse(String json) {
        // Malformed JSON returns null instead of throwing, so callers must check for null.
        CacheEntry entry = null;
        try {
            entry = GsonProvider.getInstance().fromJson(json, CacheEntry.class);
        } catch (Exception e) {
        }
        return entry;
    }

    @Override
    public String toString() {
        // An empty string stands for a serialization failure.
        String json = "";
        try {
            json = GsonProvider.getInstance().toJson(this);
        } catch (Exception e) {
        }
        return json;
    }
}
