/*
 * Forwards a dispatched message to the bridge only when its status is not 12 and matchesWebView
 * accepts it; other messages are dropped silently.
 */
package com.meituan.android.mtnb.location;

import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewScopedHandler;

public class LocationWatchHandler extends WebViewScopedHandler {
  public LocationWatchHandler(WebViewBridge module) {
    super(module);
  }

  @Override
  protected void dispatch(com.meituan.android.jsbridge.JsMessage data) {
    if (data.getStatus() != 12 && matchesWebView(data)) {
      bridge.sendMessage(encodeMessage(data));
    }
  }

}
