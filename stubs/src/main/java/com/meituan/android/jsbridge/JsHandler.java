// Stand-in for the MTNB bridge library's command handler: runs one page call and posts its result to the listeners.
package com.meituan.android.jsbridge;

public interface JsHandler {
    void setResultListener(ResultListener listener);

    void setBridge(JsBridge bridge);

    void execute();

    String getResponse(JsMessage message);

    String getVersion();

    interface ResultListener {
        void onResult(JsMessage result, JsMessage message);
    }
}
