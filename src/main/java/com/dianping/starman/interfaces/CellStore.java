/*
 * A cache of DownloadTask2 entries keyed by an md5 string, with get, put and remove.
 */
package com.dianping.starman.interfaces;

import com.dianping.starman.cache.DownloadTask2;

/**
 * 缓存管理
 */
public interface CellStore {

    // 获取cell缓存
    DownloadTask2 getCell(String md5);

    // 写入cell缓存
    void putCell(DownloadTask2 cell);

    void removeCell(String md5);
}
