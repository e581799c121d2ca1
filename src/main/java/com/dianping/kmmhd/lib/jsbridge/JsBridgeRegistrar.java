package com.dianping.kmmhd.lib.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.base.web.bridge.b;
import com.dianping.base.web.js.BaseJSBPerformer;
import com.dianping.titans.js.handlers.q;

import java.util.List;

/**
 * Called from the application's background startup thread.
 */
public class JsBridgeRegistrar {
    public static void register() {
        // Registration and reserved() run only inside this check.
        if (!TextUtils.isEmpty("")) {
            b.a("", 147, new BaseJSBPerformer() {
                @Override
                protected Uri shareUri() {
                    return null;
                }

                @Override
                protected void startUpload(List<String> list, q handler) {
                }
            });
            reserved();
        }
    }

    private static void reserved() {
    }
}
