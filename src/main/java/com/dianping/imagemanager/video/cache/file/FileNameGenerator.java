/*
 * Contract for turning a url into a cache file name.
 */
package com.dianping.imagemanager.video.cache.file;

public interface FileNameGenerator {
    String generateName(String url);
}
