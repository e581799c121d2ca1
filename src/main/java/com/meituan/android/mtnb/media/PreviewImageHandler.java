/*
 * Parses previewImage arguments into PreviewImageParams, a current entry plus a list of urls, and
 * returns them as message data.
 */
package com.meituan.android.mtnb.media;

import com.meituan.android.mtnb.BaseDataHandler;

import java.util.List;

/**
 * previewImage
 */
public class PreviewImageHandler extends BaseDataHandler {
  @Override
  protected Object handle(com.meituan.android.jsbridge.JsMessage data) {
    PreviewImageParams params = null;
    try {
      // Arguments come from the inherited jsMessage rather than from data.
      params = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), PreviewImageParams.class);
    } catch (Exception e) {
      // ignore exception
      // parse failed.
    }
    // Status is 10 even after a parse exception, so null params arrive with status 10.
    data.setStatus(10);
    data.setCallbackId(jsMessage.getCallbackId());
    return params;
  }

  public interface PreviewImageCallback {
    void preview(PreviewImageParams params);
  }

  public static class PreviewImageParams {
    private String current;
    private List<String> urls;

    public String getCurrent() {
      return current;
    }

    public void setCurrent(String current) {
      this.current = current;
    }

    public List<String> getUrls() {
      return this.urls;
    }

    public void setUrls(List<String> urls) {
      this.urls = urls;
    }
  }
}
