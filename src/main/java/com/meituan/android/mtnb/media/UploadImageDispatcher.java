/*
 * Routes a parsed uploadImage request to an UploadImageProvider and sends its asynchronous result
 * back to JavaScript under the request's callback id. The provider is the bridge's activity when
 * it implements the interface, otherwise bridge.getShareHandler(). With neither, a status 11 "not
 * implemented" error goes back at once. Messages with any status other than 10 or 11 are ignored,
 * and UploadImageResponder forms the later reply.
 */
package com.meituan.android.mtnb.media;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

import java.lang.ref.WeakReference;

public class UploadImageDispatcher extends JsHandlerBase {
  public UploadImageDispatcher(WebViewBridge module) {
    super(module);
  }

  @Override
  protected void dispatch(com.meituan.android.jsbridge.JsMessage data) {

    // Status 11 comes from a failed parse, with null params.
    if (data.getStatus() == 10 || data.getStatus() == 11) {
      UploadImageHandler.UploadImageParams request =
          cast(data.getData(), UploadImageHandler.UploadImageParams.class);
      // Null params fail at once with status 11.
      if (request != null) {
        Activity activity = bridge.getActivity();
        if (activity != null && activity instanceof UploadImageHandler.UploadImageProvider) {
          UploadImageHandler.UploadImageProvider provider =
                  (UploadImageHandler.UploadImageProvider) activity;
          provider.upload(
                  request,
                  new UploadImageResponder(bridge, data.getCallbackId())
          );
        } else {
          // This fallback is used only when the activity is null or does not implement the
          // interface.
          UploadImageHandler.UploadImageProvider provider = bridge.getShareHandler();
          if (provider != null) {
            provider.upload(
                    request,
                    new UploadImageResponder(bridge, data.getCallbackId())
            );
          } else {
            com.meituan.android.jsbridge.JsMessage result = new com.meituan.android.jsbridge.JsMessage();
            // The callback id is copied so the JavaScript side can match this error to its
            // request.
            result.setCallbackId(data.getCallbackId());
            result.setData("ImageUpload method not implemented.");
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
  }

  /**
   * Holds the bridge weakly so an upload in progress does not keep it alive; once the bridge is
   * collected, the reply is dropped.
   */
  public static class UploadImageResponder implements UploadImageHandler.UploadImageCallback {

    private WeakReference<WebViewBridge> moduleRef;
    private String callbackId;

    public UploadImageResponder(WebViewBridge module, String callbackId) {
      moduleRef = new WeakReference<>(module);
      this.callbackId = callbackId;
    }

    @Override
    public void onResult(UploadImageHandler.UploadImageResult result) {
      // A null or empty callback id means no reply at all.
      if (!TextUtils.isEmpty(this.callbackId)) {
        com.meituan.android.jsbridge.JsMessage callback = new com.meituan.android.jsbridge.JsMessage();
        callback.setCallbackId(callbackId);
        // A null result becomes status 11 with "Invalid operation."; any non-null result goes out
        // as status 10, whatever its own code.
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
