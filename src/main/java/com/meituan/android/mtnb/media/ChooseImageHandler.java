/*
 * Parses chooseImage arguments into ChooseImageParams and hands them on as message data. It also
 * declares the types a provider uses to return chosen images: a ChooseImageResult wrapping an
 * ImageList of ImageItem entries. ChooseImageDispatcher reads ChooseImageParams from the message
 * data when status is 10 and passes them to a ChooseImageProvider along with a
 * ChooseImageCallback.
 */
package com.meituan.android.mtnb.media;

import com.meituan.android.mtnb.BaseDataHandler;

import java.util.List;

/**
 * ChooseImageHandler
 */
public class ChooseImageHandler extends BaseDataHandler {
  @Override
  protected Object handle(com.meituan.android.jsbridge.JsMessage data) {
    // Status 11 is overwritten with 10 below even when parsing fails, so a failed parse yields
    // null params with status 10.
    data.setStatus(11);
    ChooseImageParams params = null;
    try {
      // Arguments come from the inherited jsMessage; Gson matches JSON keys to field names, and
      // keys that are absent leave 0, false or null.
      params = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), ChooseImageParams.class);
    } catch (Exception e) {

    }
    data.setStatus(10);
    // The callback id is copied over so the dispatcher's replies can be routed to the caller.
    data.setCallbackId(jsMessage.getCallbackId());
    return params;
  }

  @Override
  public String getVersion() {
    return "2.0";
  }

  /**
   * One chosen image: its path, pixel size and MIME type, as set by the provider.
   */
  public static class ImageItem {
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

  public static class ImageList {

    private List<ImageItem> items;

    public List<ImageItem> getItems() {
      return items;
    }

    public void setItems(List<ImageItem> items) {
      this.items = items;
    }
  }

  /**
   * Sent back as message data with status 10 by ChooseImageDispatcher's responder.
   */
  public static class ChooseImageResult {
    int code;
    String message;
    ImageList images;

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

    public ImageList getImages() {
      return images;
    }

    public void setImages(ImageList images) {
      this.images = images;
    }
  }

  public interface ChooseImageCallback {
    void onResult(ChooseImageHandler.ChooseImageResult result);
  }

  /**
   * Implemented by the bridge's activity or returned by its getPaymentHandler(); JavaScript
   * receives the chosen images only when the callback's onResult runs.
   */
  public interface ChooseImageProvider {
    void chooseImages(ChooseImageHandler.ChooseImageParams params, ChooseImageHandler.ChooseImageCallback callback);
  }

  /**
   * Request options filled by Gson from the JavaScript arguments; no code here reads them, so
   * their meaning rests with the provider.
   */
  public static class ChooseImageParams {
    private String sourceType;
    private int count;
    private boolean compressed;
    private String sizeType;
    private int maxWidth;
    private int maxHeight;
    private int quality;
    private int minWidth;
    private int minHeight;

    public String getSourceType() {
      return sourceType;
    }

    public void setSourceType(String sourceType) {
      this.sourceType = sourceType;
    }

    public int getCount() {
      return count;
    }

    public void setCount(int count) {
      this.count = count;
    }

    public boolean isCompressed() {
      return compressed;
    }

    public void setCompressed(boolean compressed) {
      this.compressed = compressed;
    }

    public String getSizeType() {
      return sizeType;
    }

    public void setSizeType(String sizeType) {
      this.sizeType = sizeType;
    }

    public int getMaxWidth() {
      return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
      this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
      return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
      this.maxHeight = maxHeight;
    }

    public int getQuality() {
      return quality;
    }

    public void setQuality(int quality) {
      this.quality = quality;
    }

    public int getMinWidth() {
      return minWidth;
    }

    public void setMinWidth(int minWidth) {
      this.minWidth = minWidth;
    }

    public int getMinHeight() {
      return minHeight;
    }

    public void setMinHeight(int minHeight) {
      this.minHeight = minHeight;
    }
  }
}
