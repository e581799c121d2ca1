/*
 * Forwards every message it dispatches to the bridge, encoded, with no status or web-view
 * filtering, unlike LocationWatchHandler.
 */
package com.meituan.android.mtnb.location;

import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class CityChangeHandler extends JsHandlerBase {
  public CityChangeHandler(WebViewBridge module) {
    super(module);
  }

  @Override
  protected void dispatch(com.meituan.android.jsbridge.JsMessage data) {
    bridge.sendMessage(encodeMessage(data));
  }
}
