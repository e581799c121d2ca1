/*
 * Builds a cache file name from CacheUtils.computeHash of the url, adding the url's trailing
 * extension when it is short enough.
 */
package com.dianping.imagemanager.video.cache.file;

import android.text.TextUtils;

import com.dianping.imagemanager.video.cache.CacheUtils;

public class HashedFileNameGenerator implements FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generateName(String url) {
        String extension = this.extractExtension(url);
        String name = CacheUtils.computeHash(url);
        return !TextUtils.isEmpty(extension) ? name + "." + extension : name;
    }

    private String extractExtension(String url) {
        String extension = "";
        int dotIndex = url.lastIndexOf(46);
        int slashIndex = url.lastIndexOf(47);
        // The extension is taken only when dotIndex lies after slashIndex and leaves at most
        // MAX_EXTENSION_LENGTH characters after it. For a url of length 20, dotIndex 15 gives a
        // 4-character extension, while dotIndex 14 gives none.
        if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()) {
            extension = url.substring(dotIndex + 1, url.length());
        }

        return extension;
    }
}
