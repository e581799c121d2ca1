// Stand-in for the Titans SDK's web view client: js://_ urls are bridge calls, the rest load as usual.
package com.dianping.titans.client;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dianping.titans.js.JsBridge;
import com.dianping.titans.js.JsHost;

public class TitansWebViewClient extends WebViewClient {

    protected final JsHost jsHost;

    public TitansWebViewClient(JsHost jsHost) {
        this.jsHost = jsHost;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("js://_")) {
            JsBridge.exec(jsHost, JsBridge.createHandler(jsHost, url));
            return true;
        }
        return false;
    }
}
