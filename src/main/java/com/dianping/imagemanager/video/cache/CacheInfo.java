package com.dianping.imagemanager.video.cache;

/**
 * What the cache knows of a video's source: its length and MIME type.
 */
public class CacheInfo {
    public final String url;
    public final int length;
    public final String mime;

    public CacheInfo(String url, int length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
