/*
 * Forwards a photo upload request, with parameters from parseParam and this handler for the reply,
 * to the registered bridge. It also implements the handlers UploadPhotoJsHandler interface.
 * Without a bridge, exec does nothing.
 */
package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTUploadPhoto;

public class UploadPhotoJsHandler extends com.dianping.titans.js.BaseJsHandler<com.dianping.titansmodel.params.LocalIdsParams,TTUploadPhoto> implements com.dianping.titans.js.handlers.UploadPhotoJsHandler {

    @Override
    public void exec() {
        if(BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().uploadPhoto(parseParam(), this);
    }
    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
