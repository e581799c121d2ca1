/*
 * Cache limit that accepts a file while the running count sumCount stays at most maxCount,
 * ignoring sizes.
 */
package com.dianping.imagemanager.video.cache.file;

import java.io.File;

public class FileCountLimit extends CacheLimit {
    private final int maxCount;

    public FileCountLimit(int maxCount) {
        if (maxCount <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        } else {
            this.maxCount = maxCount;
        }
    }

    @Override
    protected boolean accept(File file, long sumSize, int sumCount) {
        return sumCount <= this.maxCount;
    }
}
