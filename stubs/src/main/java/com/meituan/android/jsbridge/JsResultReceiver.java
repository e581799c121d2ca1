// Stand-in for the MTNB bridge library's result receiver: takes a finished call's result on to the page.
package com.meituan.android.jsbridge;

public interface JsResultReceiver {
    void onResult(JsMessage result);
}
