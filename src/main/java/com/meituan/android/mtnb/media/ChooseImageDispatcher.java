/*
 * Turns a parsed chooseImage request into a call on an image provider and routes the provider's
 * asynchronous answer back to JavaScript. It acts only on status 10 messages carrying non-null
 * ChooseImageParams; for anything else it sends nothing. The provider is the bridge's activity
 * when that implements ChooseImageProvider, else bridge.getPaymentHandler(). With neither, a
 * status 11 error goes back at once.
 */
package com.meituan.android.mtnb.media;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

import java.lang.ref.WeakReference;

public class ChooseImageDispatcher extends JsHandlerBase {
  public ChooseImageDispatcher(WebViewBridge module) {
    super(module);
  }

  @Override
  protected void dispatch(com.meituan.android.jsbridge.JsMessage data) {

    if (data.getStatus() == 10) { // handle success only
      ChooseImageHandler.ChooseImageParams request =
          cast(data.getData(), ChooseImageHandler.ChooseImageParams.class);
      if (request != null) {
        Activity activity = bridge.getActivity();
        if (activity != null && activity instanceof ChooseImageHandler.ChooseImageProvider) {
          ChooseImageHandler.ChooseImageProvider provider =
                  (ChooseImageHandler.ChooseImageProvider) activity;
          provider.chooseImages(
                  request,
                  new ChooseImageResponder(bridge, data.getCallbackId())
          );
        } else {
          ChooseImageHandler.ChooseImageProvider provider = bridge.getPaymentHandler();
          if (provider != null) {
            provider.chooseImages(
                    request,
                    new ChooseImageResponder(bridge, data.getCallbackId())
            );
          } else {
            // The error reply reuses the request's callback id so the JavaScript side can match it
            // to its request.
            com.meituan.android.jsbridge.JsMessage result = new com.meituan.android.jsbridge.JsMessage();
            result.setCallbackId(data.getCallbackId());
            result.setStatus(11);
            result.setData("Image method not implemented.");
            bridge.sendMessage(encodeMessage(result));
          }
        }
      }
    }
  }

  /**
   * Holds the bridge weakly so a pending image pick does not keep it alive; if the bridge is gone,
   * the reply is dropped.
   */
  public static class ChooseImageResponder implements ChooseImageHandler.ChooseImageCallback {

    private WeakReference<WebViewBridge> moduleRef;
    private String callbackId;

    public ChooseImageResponder(WebViewBridge module, String callbackId) {
      moduleRef = new WeakReference<>(module);
      this.callbackId = callbackId;
    }

    @Override
    public void onResult(ChooseImageHandler.ChooseImageResult result) {
      // Without a callback id there is nothing to answer, so no message is sent.
      if (!TextUtils.isEmpty(this.callbackId)) {
        com.meituan.android.jsbridge.JsMessage callback = new com.meituan.android.jsbridge.JsMessage();
        callback.setCallbackId(callbackId);
        callback.setData(result);
        // Status is 10 for any result, null included; any failure travels in the result's own code
        // and message.
        callback.setStatus(10);
        if (moduleRef.get() != null) {
          moduleRef.get().sendMessage(encodeMessage(callback));
        }
      }
    }
  }
}
