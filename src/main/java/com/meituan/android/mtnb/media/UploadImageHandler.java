/*
 * Parses uploadImage arguments, a list of file paths, into UploadImageParams for
 * UploadImageDispatcher. It also declares the types a provider uses to answer: an
 * UploadImageResult holding an UploadImageList of UploadImageItem entries. The provider receives
 * the params together with an UploadImageCallback and reports through onResult.
 */
package com.meituan.android.mtnb.media;

import com.meituan.android.mtnb.BaseDataHandler;

import java.util.List;

/**
 * UploadImageHandler
 */
public class UploadImageHandler extends BaseDataHandler {

    /**
     * Parses the arguments only. Status goes from 11 to 10, so a failed parse returns null with
     * status 11.
     */
    @Override
    protected Object handle(com.meituan.android.jsbridge.JsMessage data) {
        data.setStatus(11);
        UploadImageParams params = null;
        try {
            // Arguments are read from the inherited jsMessage; the data parameter only receives
            // status and callback id.
            params = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), UploadImageParams.class);
        } catch (Exception e) {
            // parse failed, keep status 11.
            data.setCallbackId(jsMessage.getCallbackId());
            // The callback id is set before returning null, so a later error reply built from this
            // message can still name the caller.
            return null;
        }
        data.setStatus(10);
        data.setCallbackId(jsMessage.getCallbackId());
        return params;
    }

    public interface UploadImageCallback {
        void onResult(UploadImageResult result);
    }

    /**
     * Implemented by the bridge's activity or returned by its getShareHandler(); JavaScript gets
     * the upload result only when onResult runs.
     */
    public interface UploadImageProvider {
        void upload(UploadImageParams params, UploadImageCallback callback);
    }

    /**
     * Describes one image in an upload result: its path, width, height and MIME type, as set by
     * the provider.
     */
    public static class UploadImageItem {
        private String path;
        private int width;
        private int height;
        private String mimeType;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    public static class UploadImageList {

        private List<UploadImageItem> items;

        public List<UploadImageItem> getItems() {
            return items;
        }

        public void setItems(List<UploadImageItem> items) {
            this.items = items;
        }
    }

    /**
     * Gson fills paths from a JSON array of strings; when the key is absent it stays null.
     */
    public static class UploadImageParams {
        private List<String> paths;

        public List<String> getPaths() {
            return paths;
        }

        public void setPaths(List<String> paths) {
            this.paths = paths;
        }
    }
    
    /**
     * Code and message are passed through unchanged as status 10 data by UploadImageResponder.
     */
    public static class UploadImageResult {
        private int code;
        private String message;
        private UploadImageList images;
        
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
        
        public UploadImageList getImages() {
            return images;
        }

        public void setImages(UploadImageList images) {
            this.images = images;
        }
    }
}
