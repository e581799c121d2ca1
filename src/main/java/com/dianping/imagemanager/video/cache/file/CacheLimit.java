package com.dianping.imagemanager.video.cache.file;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Which cached files to keep: the newest first, as long as accept() says so.
 */
public abstract class CacheLimit {

    /**
     * Deletes the files of the folder the limit doesn't accept, oldest first.
     */
    public void trim(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long sumSize = 0;
        int sumCount = 0;
        for (File file : files) {
            sumSize += file.length();
            sumCount++;
            if (!accept(file, sumSize, sumCount)) {
                file.delete();
            }
        }
    }

    protected abstract boolean accept(File file, long sumSize, int sumCount);
}
