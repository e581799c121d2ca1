/*
 * Forwards an image download request, with parameters from parseParam and this handler for the
 * reply, to the registered bridge. With no bridge set, exec sends nothing and isApiSupported
 * returns false.
 */
package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTDownloadImage;

public class DownloadImageJsHandler extends com.dianping.titans.js.BaseJsHandler<com.dianping.titansmodel.params.DownloadImageParams,TTDownloadImage> {

    @Override
    public void exec() {
        if (BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().downloadImage(parseParam(), this);
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
