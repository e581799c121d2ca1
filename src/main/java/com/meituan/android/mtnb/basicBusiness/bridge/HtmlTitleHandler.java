/*
 * Title handler whose set flag makes TitleHandlerBase call onSetHtmlTitle instead of onSetTitle.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.mtnb.WebViewBridge;

public class HtmlTitleHandler extends TitleHandlerBase {

    public HtmlTitleHandler(WebViewBridge bridge) {
        super(bridge);
        htmlText = true;
    }
}
