/*
 * Clears the WebView cookie store and then asks the registered bridge to log out, replying through
 * this handler. With no bridge, cookies are left untouched and support is false.
 */
package com.dianping.bridge.jsapi;

import android.os.Build;
import android.webkit.CookieManager;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public class LogoutJsHandler extends com.dianping.titans.js.BaseJsHandler<JSONObject,TTResult> {

    @Override
    public void exec() {
        if(BridgeProvider.getBridge() != null){

            CookieManager cookieManager = CookieManager.getInstance() ;
            // API 21 and later use the asynchronous removal calls with no completion callback.
            // Older levels use the older synchronous calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // for 21 api
                cookieManager.removeAllCookies(null);
                cookieManager.removeSessionCookies(null);
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            }

            BridgeProvider.getBridge().logout(this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }

}
