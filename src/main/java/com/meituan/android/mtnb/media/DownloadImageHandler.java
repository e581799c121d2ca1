/*
 * Parses downloadImage arguments into DownloadImageParams and declares the provider, callback and
 * result types. The params become the message data that DownloadImageDispatcher reads.
 */
package com.meituan.android.mtnb.media;

import com.meituan.android.mtnb.BaseDataHandler;

/**
 * DownloadImageHandler
 */
public class DownloadImageHandler extends BaseDataHandler {
  /**
   * Parses the arguments only. Status goes from 11 to 10 on success; a failed parse returns null
   * with status 11.
   */
  @Override
  protected Object handle(com.meituan.android.jsbridge.JsMessage data) {
    data.setStatus(11);
    DownloadImageParams params = null;
    try {
      params = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), DownloadImageParams.class);
    } catch (Exception e) {
      // parse failed; status stays 11.
      data.setCallbackId(jsMessage.getCallbackId());
      // The callback id is set even on failure, so an error reply built from this message can
      // still reach the JavaScript caller.
      return null;
    }
    data.setStatus(10);
    data.setCallbackId(jsMessage.getCallbackId());
    return params;
  }

  public interface DownloadImageCallback {
    void onResult(DownloadImageResult result);
  }

  public interface DownloadImageProvider {
    void download(DownloadImageParams params, DownloadImageCallback callback);
  }

  /**
   * Gson fills these from the request arguments; keys that are missing leave timeout at 0 and
   * filePath null.
   */
  public static class DownloadImageParams {
    private int timeout;
    private String filePath;

    public int getTimeout() {
      return timeout;
    }

    public void setTimeout(int timeout) {
      this.timeout = timeout;
    }

    public String getFilePath() {
      return this.filePath;
    }

    public void setFilePath(String filePath) {
      this.filePath = filePath;
    }
  }

  /**
   * Wrapped by DownloadImageResult's image field; the public url field is written directly.
   */
  public final static class ImageUrl {
    public String url;
  }

  /**
   * Sent as status 10 data by DownloadResponder when the provider passes a non-null result.
   */
  public static class DownloadImageResult {
    private int code;
    private String message;
    private ImageUrl image;
    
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
    
    public ImageUrl getImage() {
      return image;
    }

    public void setImage(ImageUrl image) {
      this.image = image;
    }

  }
}
