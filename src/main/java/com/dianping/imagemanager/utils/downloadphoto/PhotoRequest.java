/*
 * Base state for image requests: URL, ImageUri, size, mode, filter signature, expiry, cache bucket
 * and a bit set of flags. Subclasses supply three key builders. getCacheKey, getFileName and
 * getBaseKey run them lazily on first use and then keep the result, so any field that feeds a key
 * must be set before that key is first read. setFlags replaces all flags at once, while
 * setDiskCacheEnabled toggles a single bit.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.image.cache.CacheBucket;
import com.dianping.imagemanager.utils.ImageFilter;
import com.dianping.imagemanager.utils.ImageUri;

public abstract class PhotoRequest {

    public static final int FLAG_MEMORY_CACHE = 1 << 0;
    public static final int FLAG_DISK_CACHE = 1 << 1;
    public static final int FLAG_DISK_CACHE_DISABLED = 1 << 2;
    public static final int FLAG_BIT_8 = 1 << 3;
    public static final int FLAG_BIT_16 = 1 << 4;
    public static final int FLAG_BIT_32 = 1 << 5;
    public static final int FLAG_BITS_16_32 = FLAG_BIT_16 | FLAG_BIT_32;
    public static final int FLAG_BIT_64 = 1 << 6;
    public static final int FLAG_BIT_128 = 1 << 7;
    public static final int FLAG_BIT_256 = 1 << 8;

    /**
     * Equals 1|2|4|8|64 = 79.
     */
    public static final int DEFAULT_FLAGS = FLAG_MEMORY_CACHE | FLAG_DISK_CACHE | FLAG_DISK_CACHE_DISABLED | FLAG_BIT_8 | FLAG_BIT_64;

    private String url;
    private ImageUri imageUri;

    protected String cacheKey;
    protected String fileName;
    protected String baseKey;

    protected ImageFilter signature;
    protected int width;
    protected int height;
    protected long expireTime;
    /**
     * Stays -1 until setMode is called.
     */
    protected int mode = -1;
    protected CacheBucket bucket;
    private int flags;
    private boolean needsRefresh = false;

    public PhotoRequest(String url, ImageUri imageUri) {
        this.url = url;
        this.imageUri = imageUri;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public void setSignature(ImageFilter signature) {
        this.signature = signature;
    }

    public ImageFilter getSignature() {
        return signature;
    }

    public long getExpireTime() {
        // Expiry only counts for disk caching; with FLAG_DISK_CACHE clear this reports 0 even if
        // expireTime was set.
        if (!isDiskCache()) {
            return 0;
        }
        return expireTime;
    }

    public CacheBucket getBucket() {
        return bucket;
    }

    public String getUrl() {
        return url;
    }

    public ImageUri getImageUri() {
        return imageUri;
    }

    public String getCacheKey() {
        // Built once; if a subclass leaves it null, the builder runs again on each call.
        if (cacheKey == null) {
            buildCacheKey();
        }
        return cacheKey;
    }

    public String getFileName() {
        if (fileName == null) {
            buildFileName();
        }
        return fileName;
    }

    public String getBaseKey() {
        if (baseKey == null) {
            buildBaseKey();
        }
        return baseKey;
    }

    /**
     * Only FLAG_DISK_CACHE_DISABLED changes and FLAG_DISK_CACHE is left as is, e.g. DEFAULT_FLAGS
     * 79 with enabled=true becomes 75.
     */
    public void setDiskCacheEnabled(boolean enabled) {
        if (enabled) {
            flags &= ~FLAG_DISK_CACHE_DISABLED;
        } else {
            flags |= FLAG_DISK_CACHE_DISABLED;
        }
    }

    public void setBucket(CacheBucket bucket) {
        this.bucket = bucket;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * True when any bit of mask is set, so FLAG_BITS_16_32 matches requests with either bit set,
     * not only both.
     */
    protected boolean hasFlags(int mask) {
        return (flags & mask) != 0;
    }

    public boolean isMemoryCache() {
        return hasFlags(FLAG_MEMORY_CACHE);
    }

    public boolean isDiskCache() {
        return hasFlags(FLAG_DISK_CACHE);
    }

    public boolean isFlagBit64() {
        return hasFlags(FLAG_BIT_64);
    }

    public boolean isNotFlagBit64() {
        return !hasFlags(FLAG_BIT_64);
    }

    public boolean isFlagBit128() {
        return hasFlags(FLAG_BIT_128);
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    @Override
    public String toString() {
        // Identifies the request by subclass name plus URL, e.g. LocalCacheRequest@u, leaving
        // sizes and flags out.
        return this.getClass().getSimpleName() + "@" + this.url;
    }

    /**
     * Each builder must assign its field; the getters call it whenever the field is still null.
     */
    protected abstract void buildCacheKey();

    protected abstract void buildFileName();

    protected abstract void buildBaseKey();

}
