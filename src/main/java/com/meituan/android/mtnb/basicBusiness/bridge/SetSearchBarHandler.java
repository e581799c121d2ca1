/*
 * Handles a search-bar message with status 10. Its SearchBarParams go to the activity when it is a
 * SearchBarListener, and otherwise to the bridge's location handler. An encoded reply carrying the
 * original callback id is always sent.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class SetSearchBarHandler extends JsHandlerBase {
    public SetSearchBarHandler(WebViewBridge webViewBridge) {
        super(webViewBridge);
    }

    @Override
    protected void dispatch(JsMessage msg) {
        if (msg != null && msg.getStatus() == 10)
        {
            SearchBarHandler.SearchBarParams params = cast(msg.getData(), SearchBarHandler.SearchBarParams.class);
            JsMessage encoded = new JsMessage();
            // The activity path needs non-null params and replies status 10 with "OK". The
            // location-handler path receives params even when they are null, and its reply gets no
            // status or data set here.
            if (params != null && bridge.getActivity() instanceof SearchBarHandler.SearchBarListener) {
                ((SearchBarHandler.SearchBarListener) bridge.getActivity()).onSearchBarSet(params);
                encoded.setStatus(10);
                encoded.setData("OK");
            } else {
                SearchBarHandler.SearchBarListener customHandler = bridge.getLocationHandler();
                if (customHandler != null) {
                    customHandler.onSearchBarSet(params);
                } else {
                    // The failure status goes on the reply, along with the error text.
                    encoded.setStatus(11);
                    encoded.setData("SetSearchBar method is not implemented.");
                }
            }
            encoded.setCallbackId(msg.getCallbackId());
            bridge.sendMessage(encodeMessage(encoded));
        }
    }
}
