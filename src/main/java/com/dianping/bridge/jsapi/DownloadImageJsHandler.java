package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTDownloadImage;

public class DownloadImageJsHandler extends com.dianping.titans.js.b<com.dianping.titansmodel.a.h,TTDownloadImage> {

    @Override
    public void exec() {
        if (BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().downloadImage(d(), this);
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
