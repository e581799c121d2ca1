/*
 * Request keyed like DownloadRequest, by URL, width and an optional filter key. Its base key is
 * the bare URL, so every width and filter of one URL shares it. Only the two-argument Builder
 * exists, starting from DEFAULT_FLAGS, and the file name is always null.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.utils.ImageFilter;
import com.dianping.imagemanager.utils.ImageUri;

public class SignedPhotoRequest extends PhotoRequest {

    private SignedPhotoRequest(String url, ImageUri imageUri) {
        super(url, imageUri);
    }

    @Override
    protected void buildCacheKey() {
        cacheKey = signature == null ? getUrl() + "_" + width : getUrl() + "_" + width + "_" + signature.getKey();
    }

    @Override
    protected void buildFileName() {
        // A null fileName means getFileName calls this again on every access, which stays cheap
        // here.
        fileName = null;
    }

    @Override
    protected void buildBaseKey() {
        baseKey = getUrl();
    }

    public static class Builder {

        private final SignedPhotoRequest request;

        public Builder(String url, ImageUri imageUri) {
            request = new SignedPhotoRequest(url, imageUri);
            request.setFlags(PhotoRequest.DEFAULT_FLAGS);
        }

        public SignedPhotoRequest.Builder withWidth(int width) {
            request.setWidth(width);
            return this;
        }

        public SignedPhotoRequest.Builder withHeight(int height) {
            request.setHeight(height);
            return this;
        }

        public SignedPhotoRequest.Builder withMode(int mode) {
            request.setMode(mode);
            return this;
        }

        public SignedPhotoRequest.Builder withSignature(ImageFilter signature) {
            request.setSignature(signature);
            return this;
        }

        public SignedPhotoRequest.Builder withFlags(int flags) {
            request.setFlags(flags);
            return this;
        }

        /**
         * Hands out the builder's single instance; later builder calls still change it.
         */
        public SignedPhotoRequest build() {
            return request;
        }
    }
}
