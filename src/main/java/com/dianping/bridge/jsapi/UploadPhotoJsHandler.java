package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTUploadPhoto;

public class UploadPhotoJsHandler extends com.dianping.titans.js.b<com.dianping.titansmodel.a.bb,TTUploadPhoto> {

    @Override
    public void exec() {
        if(BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().uploadPhoto(d(), this);
    }
    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
