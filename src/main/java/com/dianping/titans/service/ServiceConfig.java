/*
 * One rule from a downloaded service config: a URL regex plus caching options. match decides
 * whether a request URL falls under the rule. isValid decides whether a cached entry may still be
 * served under its maxAge and hash.
 */
package com.dianping.titans.service;

import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import static com.meituan.android.time.Clock.currentTimeMillis;

/**
 * Web资源配置类
 */
@Keep
public final class ServiceConfig {

    @SerializedName("url")
    @Expose
    private String urlRegular; //资源url正则

    @SerializedName("mime")
    @Expose
    private String mime; //设置mime类型

    @SerializedName("headers")
    @Expose
    private Map<String, String> headers = new HashMap<>(); //额外的服务端响应头

    /**
     * maxAge is in seconds, with a default of 2,592,000. Zero or less makes every cached entry
     * invalid.
     */
    @SerializedName("maxAge")
    @Expose
    private int maxAge = 60 * 60 * 24 * 30; //有效期默认30天

    @SerializedName("exclude")
    @Expose
    private boolean exclude; //是否已排除配置

    @SerializedName("noQuery")
    @Expose
    private boolean noQuery; //query是否是无关紧要的

    @SerializedName("hash")
    @Expose
    private String hash; // 校验值

    private Pattern mPattern;

    public String getUrlRegular() {
        return urlRegular;
    }

    public String getMime() {
        return mime;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public boolean isExclude() {
        return exclude;
    }

    public boolean isNoQuery() {
        return noQuery;
    }

    private Pattern getPattern() {
        // An empty regex gives null, so match returns false. An invalid regex throws from compile.
        if (mPattern == null && !TextUtils.isEmpty(this.urlRegular)) {
            mPattern = Pattern.compile(this.urlRegular);
        }
        return mPattern;
    }

    /**
     * 是否匹配url
     */
    boolean match(String url) {
        // 去除query
        if (noQuery) {
            // With noQuery set, the query is stripped before matching, so the regex never sees
            // query parameters.
            url = Uri.parse(url)
                    .buildUpon()
                    .clearQuery()
                    .build()
                    .toString();
        }

        Pattern pattern = getPattern();
        // find accepts a match anywhere in the URL unless the regex is anchored.
        return pattern != null && pattern.matcher(url).find();
    }

    /**
     * 下载的缓存文件是否有效
     */
    boolean isValid(CacheEntry entry) {
        boolean valid = false;

        long stamp = entry.stamp;
        if (maxAge > 0) {
            // An entry is valid only strictly between its stamp and stamp plus maxAge. With the
            // default 2,592,000 seconds, an entry stamped at T is served until T plus
            // 2,592,000,000 ms, and an entry stamped in the future is rejected.
            long now = currentTimeMillis();
            // 有效期范围内
            valid = now > stamp && now < (stamp + maxAge * 1000L);
            // A configured hash must equal the entry's hash ignoring case, so an entry without a
            // hash then fails.
            if (valid && !TextUtils.isEmpty(hash)) {
                // hash 值存在配置且不等于下载时的 hash
                valid = hash.equalsIgnoreCase(entry.hash);
            }
        }

        return valid;
    }

    @Override
    public String toString() {
        return "ServiceConfig{"
                + "urlRegular='" + urlRegular + '\''
                + ", mime='" + mime + '\''
                + ", headers=" + headers
                + ", maxAge=" + maxAge
                + ", exclude=" + exclude
                + ", noQuery=" + noQuery
                + ", hash=" + (hash == null ? "" : hash)
                + '}';
    }
}
