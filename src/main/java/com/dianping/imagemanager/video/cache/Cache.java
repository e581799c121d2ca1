package com.dianping.imagemanager.video.cache;

/**
 * The local copy of one video the cache proxy serves and fills.
 */
public interface Cache {

    int getAvailable() throws ProxyCacheException;

    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;

    void discardBytes(byte[] data, int bytes) throws ProxyCacheException;

    /**
     * Writes bytes of the source at their offset.
     */
    void append(int offset, byte[] data, int length) throws ProxyCacheException;

    void close() throws ProxyCacheException;

    /**
     * Turns a fully cached copy into the finished file.
     */
    void complete() throws ProxyCacheException;

    boolean isCompleted();
}
