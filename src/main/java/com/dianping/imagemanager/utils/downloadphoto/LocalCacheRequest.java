/*
 * Disk-cache request identified by its URL: the cache key is the URL plus an optional filter key,
 * the file name is the MD5 of the URL, and the base key appends the effective expiry. The Builder
 * fills defaults first (a 15-day expiry, and flags that depend on the loader's getEnabled). Each
 * with-call then overwrites one field of the single request it returns. Flag queries go through
 * PhotoRequest.hasFlags on the shared flags int.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import android.text.format.DateUtils;

import com.dianping.imagemanager.image.cache.CacheBucket;
import com.dianping.imagemanager.image.loader.GenericImageLoader;
import com.dianping.imagemanager.utils.FileMd5Utils;
import com.dianping.imagemanager.utils.ImageFilter;
import com.dianping.imagemanager.utils.ImageUri;

public class LocalCacheRequest extends PhotoRequest {

    /**
     * 15 × 86,400,000 ms = 1,296,000,000 ms.
     */
    public static final long DEFAULT_EXPIRE_TIME = DateUtils.DAY_IN_MILLIS * 15;

    private String tag;
    private boolean preloaded = false;

    private LocalCacheRequest(String url, ImageUri imageUri) {
        super(url, imageUri);
    }

    @Override
    protected void buildCacheKey() {
        // Width and height are not in this key, unlike DownloadRequest; e.g. "u", or "u_k" with
        // filter key "k".
        cacheKey = signature == null ? getUrl() : getUrl() + "_" + signature.getKey();
    }

    @Override
    protected void buildFileName() {
        // A null URL gives a null name, so getFileName retries the build on every call.
        fileName = getUrl() == null ? null : FileMd5Utils.md5(getUrl());
    }

    @Override
    protected void buildBaseKey() {
        // getExpireTime returns 0 without FLAG_DISK_CACHE, so url "u" with the default expiry
        // gives "u1296000000" when disk caching is flagged and "u0" otherwise.
        baseKey = getUrl() + getExpireTime();
    }

    public void setExpireTime(long expireTime) {
        // Sets the protected field inherited from PhotoRequest; getExpireTime still masks it to 0
        // unless FLAG_DISK_CACHE is set.
        this.expireTime = expireTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    /**
     * True when the disabled bit is set, regardless of FLAG_DISK_CACHE; DEFAULT_FLAGS sets both.
     */
    public boolean isDiskCacheDisabled() {
        return hasFlags(FLAG_DISK_CACHE_DISABLED);
    }

    public boolean isFlagBit8() {
        return hasFlags(FLAG_BIT_8);
    }

    public boolean isFlagBit16() {
        return hasFlags(FLAG_BIT_16);
    }

    public boolean isFlagBit32() {
        return hasFlags(FLAG_BIT_32);
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public static class Builder {

        private final LocalCacheRequest request;

        /**
         * Sets the default expiry, bucket and flags, the memory cache as
         * ImageManager.setMemoryCacheEnabled sets it. Later builder calls override any of them.
         */
        public Builder(String url) {
            request = new LocalCacheRequest(url, new ImageUri(url));
            request.setExpireTime(DEFAULT_EXPIRE_TIME);
            request.setBucket(CacheBucket.DEFAULT);
            // When the loader reports disabled, only FLAG_MEMORY_CACHE is cleared from
            // DEFAULT_FLAGS, e.g. 79 becomes 78.
            request.setFlags(GenericImageLoader.getInstance().getEnabled() ? PhotoRequest.DEFAULT_FLAGS
                    : PhotoRequest.DEFAULT_FLAGS & ~PhotoRequest.FLAG_MEMORY_CACHE);
        }

        /**
         * Unlike the one-argument constructor, this does not set a bucket, so getBucket returns
         * null unless withBucket is called.
         */
        public Builder(String url, ImageUri imageUri) {
            request = new LocalCacheRequest(url, imageUri);
            request.setExpireTime(DEFAULT_EXPIRE_TIME);
            request.setFlags(GenericImageLoader.getInstance().getEnabled() ? PhotoRequest.DEFAULT_FLAGS
                    : PhotoRequest.DEFAULT_FLAGS & ~PhotoRequest.FLAG_MEMORY_CACHE);
        }

        public LocalCacheRequest.Builder withWidth(int width) {
            request.setWidth(width);
            return this;
        }

        public LocalCacheRequest.Builder withHeight(int height) {
            request.setHeight(height);
            return this;
        }

        public LocalCacheRequest.Builder withMode(int mode) {
            request.setMode(mode);
            return this;
        }

        public LocalCacheRequest.Builder withExpireTime(long expireTime) {
            request.setExpireTime(expireTime);
            return this;
        }

        /**
         * Replaces all flags, so calling it after withDiskCacheEnabled undoes that call; order the
         * two accordingly.
         */
        public LocalCacheRequest.Builder withFlags(int flags) {
            request.setFlags(flags);
            return this;
        }

        public LocalCacheRequest.Builder withDiskCacheEnabled(boolean enabled) {
            request.setDiskCacheEnabled(enabled);
            return this;
        }

        public LocalCacheRequest.Builder withBucket(CacheBucket bucket) {
            request.setBucket(bucket);
            return this;
        }

        public LocalCacheRequest.Builder withTag(String tag) {
            request.setTag(tag);
            return this;
        }

        public LocalCacheRequest.Builder withSignature(ImageFilter signature) {
            request.setSignature(signature);
            return this;
        }

        public LocalCacheRequest.Builder withNeedsRefresh(boolean needsRefresh) {
            request.setNeedsRefresh(needsRefresh);
            return this;
        }

        public LocalCacheRequest build() {
            return request;
        }
    }
}
