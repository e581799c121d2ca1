/*
 * Turns an icon-list message with status 10 into a native icon update. The data goes first to the
 * activity if it is an IconListener, then to the bridge's page provider. Only when neither exists
 * does the handler build IconItem entries itself and hand them to the host.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.IconItem;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

import java.util.ArrayList;
import java.util.List;

public class IconClickHandler extends JsHandlerBase {
    public IconClickHandler(WebViewBridge webViewBridge) {
        super(webViewBridge);
    }

    @Override
    protected void dispatch(JsMessage msg) {
        if (msg.getStatus() == 10)
        {
            SetIconRequest.IconListData data = cast(msg.getData(), SetIconRequest.IconListData.class);
            // A null result from cast ends handling here, with nothing sent back.
            if (data != null)
            {
                if (bridge.getActivity() instanceof SetIconRequest.IconListener) {
                    ((SetIconRequest.IconListener) bridge.getActivity()).onIconList(data);
                } else {
                    SetIconRequest.IconListener iconCallback = bridge.getPageProvider();
                    if (iconCallback != null) {
                        iconCallback.onIconList(data);
                    } else {
                        // Each icon becomes an IconItem whose action is an encoded message: the
                        // callback id is the icon's selected URL and the data is "click " plus its
                        // URL. For an icon with url u, the data is "click u". Icons keep the order
                        // of the incoming list.
                        List<IconItem> icons = new ArrayList<>();
                        for (int i = 0, n = data.getIcons().size(); i < n; i++)
                        {
                            SetIconRequest.IconData iconData = data.getIcons().get(i);
                            IconItem item = new IconItem();
                            JsMessage encoded = new JsMessage();
                            encoded.setCallbackId(iconData.getSelectedUrl());
                            encoded.setData("click " + iconData.getUrl());
                            item.setAction(encodeMessage(encoded));
                            item.setUrl(iconData.getUrl());
                            icons.add(item);
                        }
                        bridge.getHost().onSetIcon(icons);
                    }
                }
            }
        }
    }
}
