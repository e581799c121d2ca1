/*
 * Passes an image-choosing request, with parameters from parseParam and this handler for the
 * reply, to the registered bridge. With no bridge set, exec sends nothing and isApiSupported
 * returns false.
 */
package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTChooseImage;

public class ChooseImageJsHandler extends com.dianping.titans.js.BaseJsHandler<com.dianping.titansmodel.params.ChoosePhotoParams, TTChooseImage> {
    @Override
    public void exec() {
        if (BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().chooseImage(parseParam(), this);
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
