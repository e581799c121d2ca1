/*
 * Ensures a directory exists, creating missing parents. It fails with IOException when the path is
 * a plain file or mkdirs returns false.
 */
package com.dianping.imagemanager.video.cache.file;

import java.io.File;
import java.io.IOException;

class FileUtils {

    static void makeDir(File directory) throws IOException {
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                throw new IOException("File " + directory + " is not directory!");
            }
        } else if (!directory.mkdirs()) {
            throw new IOException(String.format("Directory %s can't be created", directory.getAbsolutePath()));
        }
    }
}
