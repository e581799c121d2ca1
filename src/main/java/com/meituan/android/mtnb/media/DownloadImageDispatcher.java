/*
 * Routes a parsed downloadImage request to a DownloadImageProvider and carries its asynchronous
 * result back to JavaScript under the request's callback id. The provider is the bridge's activity
 * when it implements the interface, else bridge.getNotificationHandler(). When neither is
 * available, or the params are null, a status 11 error string is sent at once. DownloadResponder
 * builds the later reply.
 */
package com.meituan.android.mtnb.media;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

import java.lang.ref.WeakReference;

public class DownloadImageDispatcher extends JsHandlerBase {
  public DownloadImageDispatcher(WebViewBridge module) {
    super(module);
  }

  /**
   * There is no status check here, unlike the choose and upload dispatchers. Null params, from a
   * failed parse or absent arguments, fail at once with status 11.
   */
  @Override
  protected void dispatch(com.meituan.android.jsbridge.JsMessage data) {
    DownloadImageHandler.DownloadImageParams downloadImage =
        cast(data.getData(), DownloadImageHandler.DownloadImageParams.class);

    if (downloadImage != null) {
      Activity activity = bridge.getActivity();
      // instanceof is false for a null activity, so a missing activity falls through to the
      // bridge's provider.
      if (activity instanceof DownloadImageHandler.DownloadImageProvider) {
        DownloadImageHandler.DownloadImageProvider provider =
            (DownloadImageHandler.DownloadImageProvider) activity;
        provider.download(
            downloadImage,
            new DownloadResponder(bridge, data.getCallbackId())
        );
      } else {
        // This fallback provider is used only when the activity does not implement the interface.
        DownloadImageHandler.DownloadImageProvider provider = bridge.getNotificationHandler();
        if (provider != null) {
          provider.download(
              downloadImage,
              new DownloadResponder(bridge, data.getCallbackId())
          );
        } else {
          com.meituan.android.jsbridge.JsMessage result = new com.meituan.android.jsbridge.JsMessage();
          result.setCallbackId(data.getCallbackId());
          result.setData("ImageDownload method not implemented.");
          result.setStatus(11);
          bridge.sendMessage(encodeMessage(result));
        }
      }
    } else {
      com.meituan.android.jsbridge.JsMessage result = new com.meituan.android.jsbridge.JsMessage();
      result.setCallbackId(data.getCallbackId());
      result.setData("Image data is null");
      result.setStatus(11);
      bridge.sendMessage(encodeMessage(result));
    }
  }

  /**
   * Keeps only a weak reference to the bridge, so a slow download does not hold it; if the bridge
   * is collected first, the reply is dropped.
   */
  public static class DownloadResponder implements DownloadImageHandler.DownloadImageCallback {
    private WeakReference<WebViewBridge> moduleRef;
    private String callbackId;

    public DownloadResponder(WebViewBridge module, String callbackId) {
      moduleRef = new WeakReference<>(module);
      this.callbackId = callbackId;
    }

    @Override
    public void onResult(DownloadImageHandler.DownloadImageResult result) {
      // A null or empty callback id means no reply is sent.
      if (!TextUtils.isEmpty(callbackId)) {
        com.meituan.android.jsbridge.JsMessage callback = new com.meituan.android.jsbridge.JsMessage();
        callback.setCallbackId(callbackId);
        // A null result from the provider becomes a status 11 "Invalid operation." reply instead
        // of a status 10 payload.
        if (result != null) {
          callback.setData(result);
          callback.setStatus(10);
        } else {
          callback.setStatus(11);
          callback.setData("Invalid operation.");
        }
        if (moduleRef.get() != null) {
          moduleRef.get().sendMessage(encodeMessage(callback));
        }
      }
    }
  }
}
