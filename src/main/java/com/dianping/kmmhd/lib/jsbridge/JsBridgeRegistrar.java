/*
 * Registers the app's JS bridge performer under app id 147 from BasicApplication's background
 * startup thread. The performer offers no share URI and ignores upload requests.
 */
package com.dianping.kmmhd.lib.jsbridge;

import android.net.Uri;

import com.dianping.base.web.bridge.JsHandlerRegistry;
import com.dianping.base.web.js.BaseJSBPerformer;
import com.dianping.titans.js.handlers.UploadPhotoJsHandler;

import java.util.List;

public class JsBridgeRegistrar {
    public static void register() {
        JsHandlerRegistry.openWebView("", 147, new BaseJSBPerformer() {
            @Override
            protected Uri shareUri() {
                return null;
            }

            @Override
            protected void startUpload(List<String> list, UploadPhotoJsHandler handler) {
            }
        });
        reserved();
    }

    private static void reserved() {
    }
}
