/*
 * Handles a request by returning null and leaves the message's status as it was.
 */
package com.meituan.android.mtnb.location;

import com.meituan.android.mtnb.BaseDataHandler;

public class PlaceholderLocationHandler extends BaseDataHandler {
  @Override
  protected Object handle(com.meituan.android.jsbridge.JsMessage data) {
    return null;
  }
}
