/*
 * Download request whose cache key combines URL, width and an optional filter key. It is built
 * through the nested Builder, which starts from DEFAULT_FLAGS and applies each with-call to one
 * shared request. It has no file name, and its base key ignores the signature, so every filter of
 * the same URL and width shares one base key. Priority is only stored here for callers to read.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.utils.ImageFilter;
import com.dianping.imagemanager.utils.ImageUri;

public class DownloadRequest extends PhotoRequest {
    private int priority;

    private DownloadRequest(String url, ImageUri imageUri) {
        super(url, imageUri);
    }

    @Override
    protected void buildCacheKey() {
        // E.g. url "u" with width 200 gives "u_200", or "u_200_k" with a signature whose key is
        // "k"; height and mode are not part of the key.
        cacheKey = signature == null ? getUrl() + "_" + width : getUrl() + "_" + width + "_" + signature.getKey();
    }

    @Override
    protected void buildFileName() {
        fileName = null;
    }

    @Override
    protected void buildBaseKey() {
        baseKey = getUrl() + "_" + width;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public static class Builder {

        private final DownloadRequest request;

        public Builder(String url) {
            request = new DownloadRequest(url, new ImageUri(url));
            request.setFlags(PhotoRequest.DEFAULT_FLAGS);
        }

        public Builder(String url, ImageUri imageUri) {
            request = new DownloadRequest(url, imageUri);
            request.setFlags(PhotoRequest.DEFAULT_FLAGS);
        }

        public Builder withPriority(int priority) {
            request.setPriority(priority);
            return this;
        }

        public DownloadRequest.Builder withWidth(int width) {
            request.setWidth(width);
            return this;
        }

        public DownloadRequest.Builder withHeight(int height) {
            request.setHeight(height);
            return this;
        }

        public DownloadRequest.Builder withMode(int mode) {
            request.setMode(mode);
            return this;
        }

        public DownloadRequest.Builder withSignature(ImageFilter signature) {
            request.setSignature(signature);
            return this;
        }

        public DownloadRequest.Builder withFlags(int flags) {
            request.setFlags(flags);
            return this;
        }

        /**
         * Returns the same instance every time, so with-calls made after build still change it.
         */
        public DownloadRequest build() {
            return request;
        }
    }
}
