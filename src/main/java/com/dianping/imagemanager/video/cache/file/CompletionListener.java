package com.dianping.imagemanager.video.cache.file;

import java.io.File;
import java.io.IOException;

/**
 * FileCache calls this from close() and complete() with its current file.
 */
public interface CompletionListener {
    void onComplete(File file) throws IOException;
}
