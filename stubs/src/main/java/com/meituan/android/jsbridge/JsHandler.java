// Stand-in for the JS bridge SDK's command: runs one message on a bridge and reports its result.
package com.meituan.android.jsbridge;

public abstract class JsHandler {
    public interface ResultListener {
        void onResult(JsResult result, JsMessage message);
    }

    protected JsBridge bridge;
    protected JsMessage message;
    private ResultListener resultListener;

    public void setBridge(JsBridge bridge) {
        this.bridge = bridge;
    }

    public void setMessage(JsMessage message) {
        this.message = message;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public abstract void execute();

    public String getVersion() {
        return "1.0";
    }

    /**
     * Hands a result to the listener set by the router.
     */
    protected void postResult(JsResult result) {
        if (resultListener != null) {
            resultListener.onResult(result, message);
        }
    }
}
