// Stand-in for the JS bridge SDK's result receiver.
package com.meituan.android.jsbridge;

public interface JsResultReceiver {
    void onResult(JsResult result);
}
