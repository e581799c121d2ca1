package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.jsbridge.JsMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the command handlers. A module creates one for each call and hands it the page's
 * message; execute runs handle and posts what it returns to the result listeners.
 */
public abstract class BaseDataHandler implements JsHandler {
    protected JsMessage jsMessage;
    String version;
    // The router's init listener and the bridge's dispatcher both receive a result.
    private final List<ResultListener> listeners = new ArrayList<>();

    @Override
    public void setResultListener(ResultListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Handlers that need the page's WebView or activity keep the bridge.
     */
    @Override
    public void setBridge(JsBridge bridge) {
    }

    @Override
    public void execute() {
        postResult(jsMessage, handle(jsMessage));
    }

    @Override
    public String getResponse(JsMessage message) {
        return JsHandlerBase.encodeMessage(message);
    }

    @Override
    public String getVersion() {
        return version;
    }

    protected abstract Object handle(JsMessage msg);

    /**
     * A result made later, on a new message, answers the call's callback id unless it names its
     * own.
     */
    protected void postResult(JsMessage result, Object data) {
        if (result == null) {
            return;
        }
        if (TextUtils.isEmpty(result.getCallbackId()) && jsMessage != null) {
            result.setCallbackId(jsMessage.getCallbackId());
        }
        result.setData(data);
        for (ResultListener listener : listeners) {
            listener.onResult(result, jsMessage);
        }
    }
}
