/*
 * Title handler whose cleared flag makes TitleHandlerBase call onSetTitle with plain text.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.mtnb.WebViewBridge;

public class PlainTitleHandler extends TitleHandlerBase {

    public PlainTitleHandler(WebViewBridge bridge) {
        super(bridge);
        htmlText = false;
    }
}
