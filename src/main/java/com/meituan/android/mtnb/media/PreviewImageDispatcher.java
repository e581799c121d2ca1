/*
 * Passes parsed previewImage params to a PreviewImageCallback, which is the bridge's activity when
 * it implements one, else bridge.getVideoHandler(). It answers at once with status 10 "OK", or
 * with status 11 when the params are null or no callback exists. Messages that are null or not at
 * status 10 are ignored.
 */
package com.meituan.android.mtnb.media;

import android.app.Activity;

import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class PreviewImageDispatcher extends JsHandlerBase {
  public PreviewImageDispatcher(WebViewBridge module) {
    super(module);
  }

  @Override
  protected void dispatch(com.meituan.android.jsbridge.JsMessage data) {
    if (data != null && data.getStatus() == 10) {
      PreviewImageHandler.PreviewImageParams request =
          cast(data.getData(), PreviewImageHandler.PreviewImageParams.class);
      com.meituan.android.jsbridge.JsMessage result = new com.meituan.android.jsbridge.JsMessage();
      result.setCallbackId(data.getCallbackId());

      // PreviewImageHandler sets status 10 even after a failed parse, so this null check is where
      // that failure gets reported.
      if (request == null) {
        result.setStatus(11);
        result.setData("Image data is null");
        bridge.sendMessage(encodeMessage(result));
        return;
      }

      Activity activity = bridge.getActivity();
      if (activity != null && activity instanceof PreviewImageHandler.PreviewImageCallback) {
        PreviewImageHandler.PreviewImageCallback provider =
                (PreviewImageHandler.PreviewImageCallback) activity;
        // The "OK" reply follows right after preview returns; no separate completion is reported.
        provider.preview(request);
        result.setStatus(10);
        result.setData("OK");
      } else {
        PreviewImageHandler.PreviewImageCallback provider = bridge.getVideoHandler();
        if (provider != null) {
          provider.preview(request);
          result.setStatus(10);
          result.setData("OK");
        } else {
          result.setStatus(11);
          result.setData("Image method not implemented.");
        }
      }
      bridge.sendMessage(encodeMessage(result));
    }
  }
}
